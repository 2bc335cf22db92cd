/*
 * Inflates every layout file found under the app's own resource folder, each with a throwaway
 * parent, and collects the failures so that one run reports all broken layouts together. Each file
 * name is mapped to its R.layout field by reflection.
 */
package com.synolix.mgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the app's own widgets and the stand-ins' views in it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper lets theme attributes used in the layouts resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> failed = new ArrayList<String>();
        // The app's own layouts; R.layout also holds the support libraries' ones.
        String[] files = new File("src/main/res/layout").list();
        // More than 100 files shows that the folder was found and read.
        assertTrue(files.length > 100);
        for (String file : files) {
            // Removing ".xml" turns the file name into the name of its R.layout field.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // A file with no matching field throws the checked NoSuchFieldException, which is
                // not caught, so it fails the whole test instead of being collected.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
