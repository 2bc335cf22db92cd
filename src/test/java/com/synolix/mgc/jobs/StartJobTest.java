/*
 * Starts the app from its launch intent while mgc.backend points at a port where nothing listens,
 * and waits for the splash to show its tap-to-restart panel. It then starts a BackendServer on
 * that same port, taps the panel, follows the started screen through AppRunner.pastGuide to the
 * home, and waits for restaurant rows. The property is restored and the server stopped in the
 * finally block, so later tests see the original backend.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The start (LaunchTest runs it on a reachable backend): here the backend is down at the
 * first start, the splash shows its tap-to-restart panel, and a tap once the backend is back goes
 * on to the home with the data loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void backendDownShowsRestartAndATapRetries() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Kept so the finally block can put back the backend the other tests use.
        String up = System.getProperty("mgc.backend");
        System.setProperty("mgc.backend", "http://127.0.0.1:" + port + "/");
        BackendServer back = null;
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launch intent opens the app's entry screen, which is the loading screen checked
            // below.
            final Activity loading = AppRunner.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            final View error = loading.findViewById(R.id.linear_layout_loading_error);
            AppRunner.waitFor("restart panel", 15000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return error.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(loading.getString(R.string.click_restart),
                    ((TextView) loading.findViewById(R.id.text_view_error)).getText().toString());
            // While the error panel shows, the loading indicator is gone.
            assertEquals(View.GONE, loading.findViewById(R.id.linear_layout_loading).getVisibility());
            // While the backend is unreachable, the loading screen starts no other screen.
            assertNull(shadowOf(loading).getNextStartedActivity());

            // Starting the server on the same port makes the retry reach it without changing the
            // property again.
            back = BackendServer.start(port);
            error.performClick();
            // The tap hides the panel at once, before the retry completes.
            assertEquals(View.GONE, error.getVisibility());
            // The 30 s limit covers the whole start once the backend answers.
            final IndexActivity home = (IndexActivity) AppRunner.pastGuide(AppRunner.follow(loading, 30000));
            assertTrue(loading.isFinishing());
            final ListView restaurants = (ListView) home.findViewById(R.id.list_view_restaurant);
            AppRunner.waitFor("restaurant rows", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // More than one adapter item is taken to mean data rows have arrived.
                    return restaurants.getAdapter() != null && restaurants.getAdapter().getCount() > 1;
                }
            });
            assertTrue(AppRunner.visibleTexts(home.getWindow().getDecorView()).contains("Yulan Pavilion"));
        } finally {
            System.setProperty("mgc.backend", up);
            if (back != null) {
                back.stop();
            }
        }
    }
}
