package android.common.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.common.Guid;
import android.common.Storage;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        assertTrue(Storage.initialize(context, "CacheTest"));
    }

    @Test
    public void fileCacheKeepsBytesAndStreams() throws Exception {
        FileCache cache = new FileCache(Storage.getAppStorage());
        final List<Object> hits = new ArrayList<>();
        OnCacheHitListener listener = new OnCacheHitListener() {
            @Override
            public void onCacheHit(Object value) {
                hits.add(value);
            }
        };

        cache.addOrUpdate("a.bin", new byte[]{1, 2, 3});
        cache.addOrUpdate("b.bin", new ByteArrayInputStream(new byte[]{4, 5}));
        assertTrue(cache.tryGetByteArray("a.bin", listener));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) hits.get(0));
        assertTrue(cache.tryGetStream("b.bin", listener));
        try (InputStream in = (InputStream) hits.get(1)) {
            assertEquals(4, in.read());
            assertEquals(5, in.read());
            assertEquals(-1, in.read());
        }

        cache.remove("a.bin");
        assertFalse(cache.containsKey("a.bin"));
        assertFalse(cache.tryGetByteArray("a.bin", listener));
        cache.clear();
        assertNull(cache.getStream("b.bin"));
        assertEquals(2, hits.size());
    }

    @Test
    public void databaseCacheLivesInItsStorage() {
        Storage userA = Storage.createUserStorage(Guid.newGuid());
        Storage userB = Storage.createUserStorage(Guid.newGuid());
        new DatabaseCache(context, "cache.db", userA).addOrUpdate("k", "one");
        new DatabaseCache(context, "cache.db", userA).addOrUpdate("k", "two");

        // A new cache object on the same storage reads the same file; another storage has its own.
        final List<Object> hits = new ArrayList<>();
        assertTrue(new DatabaseCache(context, "cache.db", userA).tryGetString("k", new OnCacheHitListener() {
            @Override
            public void onCacheHit(Object value) {
                hits.add(value);
            }
        }));
        assertEquals("two", hits.get(0));
        assertTrue(new File(userA.getInternalPath("Databases"), "cache.db").exists());
        DatabaseCache other = new DatabaseCache(context, "cache.db", userB);
        assertFalse(other.containsKey("k"));
        assertNull(other.getString("k"));
    }
}
