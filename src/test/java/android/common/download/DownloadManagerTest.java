package android.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.common.Storage;
import android.common.cache.FileCache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    @Test
    public void downloadsIntoTheCacheAndThenHitsIt() throws Exception {
        final byte[] photo = new byte[100000];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) i;
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The path is case sensitive, as on most servers.
        server.createContext("/Photos/A.JPG", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        });
        server.start();

        assertTrue(Storage.initialize(RuntimeEnvironment.getApplication(), "DownloadTest"));
        FileCache cache = new FileCache(Storage.getAppStorage());
        DownloadManager manager = new DownloadManager(cache);
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        DownloadStatusListener listener = new DownloadStatusListener() {
            @Override
            public void onPreview(DownloadTask task, long totalSize) {
                events.add(new Object[]{"preview", totalSize});
            }

            @Override
            public void onCompleted(DownloadTask task, boolean succeeded) {
                events.add(new Object[]{"completed", succeeded});
            }
        };
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Photos/A.JPG";
            DownloadTask task = new DownloadTask(url, null, listener);
            manager.addTask(task);
            assertArrayEquals(new Object[]{"preview", (long) photo.length}, events.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(new Object[]{"completed", true}, events.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(photo, cache.getByteArray(task.cacheKey));

            // The same key again completes from the cache without a request.
            manager.addTask(new DownloadTask(url, null, listener));
            assertArrayEquals(new Object[]{"completed", true}, events.poll(10, TimeUnit.SECONDS));
            assertEquals(1, hits.get());
        } finally {
            manager.shutdown();
            server.stop(0);
        }
    }
}
