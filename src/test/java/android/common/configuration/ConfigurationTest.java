package android.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.common.Guid;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigurationTest {

    @Test
    public void valuesAreKeptAcrossARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Guid user = Guid.newGuid();
        Guid version = Guid.newGuid();
        Configuration.initialize(context);
        Configuration config = Configuration.createConfiguration(context, ConfigurationLifeCycle.APP, version,
                ConfigurationScope.USER, user);
        config.setString("name", "Li");
        config.setInt("count", 3);
        config.setLong("size", 1L << 40);
        config.setBoolean("on", true);
        config.setFloat("ratio", 0.5f);
        config.setDate("when", new Date(1381382057000L));
        config.setGuid("id", user);
        config.setString("gone", "x", new Date(100000));

        // A restart: the database helper is built afresh and the values are read from the file.
        Field helper = ConfigurationDB.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        Configuration.initialize(context);
        Configuration reloaded = Configuration.createConfiguration(context, ConfigurationLifeCycle.APP, version,
                ConfigurationScope.USER, user);
        assertEquals("Li", reloaded.getString("name"));
        assertEquals(3, reloaded.getInt("count"));
        assertEquals(1L << 40, reloaded.getLong("size"));
        assertEquals(true, reloaded.getBoolean("on"));
        assertEquals(0.5f, reloaded.getFloat("ratio"), 0f);
        assertEquals(new Date(1381382057000L), reloaded.getDate("when"));
        assertEquals(user, reloaded.getGuid("id"));
        assertNull(reloaded.getString("gone"));
        // Another scope id sees none of them.
        assertFalse(Configuration.createConfiguration(context, ConfigurationLifeCycle.APP, version,
                ConfigurationScope.USER, Guid.newGuid()).getBoolean("on", false));
    }
}
