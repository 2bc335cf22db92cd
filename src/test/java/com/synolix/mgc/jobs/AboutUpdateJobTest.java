/*
 * Drives the app under Robolectric through the About screen reached from Settings, and through the
 * update prompt that the older home screen opens, against a local backend whose config the test
 * changes. A first boot checks the about text, the version line and that the update row is hidden.
 * The config then announces a newer version with the reminder flag on, the app is booted again,
 * and the update row is clicked and its download address followed. Both config values are set back
 * to 1.0.0 and 0 in a finally block, so a version older than the app is announced again.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.MainActivity;
import com.synolix.mgc.activity.Homepage.UpdateActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.AboutActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.utils.URLAvailable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * About from Settings shows the about text and the version, and an update entry only when
 * the config announces a newer version; the old home MainActivity then opens the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class AboutUpdateJobTest {

    /**
     * Set once before any test; it is kept so the test can change the config values that the app
     * reads.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppRunner.backend();
    }

    @Test
    public void aboutShowsTheVersionAndANewerVersionIsOffered() throws Exception {
        // This boot comes before any config change, so the update row is expected to be GONE on
        // this About screen.
        AppRunner.boot();
        Activity about = openAbout();
        String texts = AppRunner.visibleTexts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("美食指南精选各城市的餐厅。"));
        assertTrue(texts, texts.contains(about.getString(R.string.about_version_name) + "2.1.0"));
        assertEquals(View.GONE, about.findViewById(R.id.linear_layout_update).getVisibility());

        // The stand-in now announces 3.0.0 (app: 2.1.0) with the update reminder on.
        backend.config("android_version", "\"3.0.0\"");
        backend.config("show_android_update", "1");
        try {
            // The app is booted again and About is reopened after the config change, before the
            // row is expected to be VISIBLE.
            AppRunner.boot();
            about = openAbout();
            assertEquals(View.VISIBLE, about.findViewById(R.id.linear_layout_update).getVisibility());
            // The entry checks the download address, opens it once it answers, and the check's
            // thread then ends.
            Tag.QQDownloaderDownloadUrl = backend.url() + "banner.json";
            final Activity shown = about;
            // The one-element array lets the waitFor lambda keep the intent it polls for, because
            // a lambda may only capture effectively final locals.
            final Intent[] opened = new Intent[1];
            shown.findViewById(R.id.linear_layout_update).performClick();
            AppRunner.waitFor("the download address opened", 10000,
                    () -> (opened[0] = shadowOf(shown).getNextStartedActivity()) != null);
            assertEquals(Tag.QQDownloaderDownloadUrl, opened[0].getDataString());
            // Waiting until no check thread remains keeps its background work from overlapping the
            // MainActivity part below.
            AppRunner.waitFor("the check's thread ended", 5000, () -> !checking());

            // Each button gets a fresh MainActivity and prompt: cancel must finish the prompt and
            // start nothing, and delete must finish it and start an ACTION_VIEW intent.
            int[] buttons = {R.id.button_diary_cancel, R.id.button_diary_delete};
            for (int button : buttons) {
                AppRunner.forgetStarted();
                ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
                Activity main = home.get();
                Activity update;
                try {
                    update = AppRunner.follow(main, 5000);
                } finally {
                    // The home is paused in finally, so it is paused even when follow fails to
                    // find the next activity.
                    home.pause();
                }
                assertTrue(update.getClass().getName(), update instanceof UpdateActivity);
                String prompt = AppRunner.visibleTexts(update.getWindow().getDecorView());
                assertTrue(prompt, prompt.contains(update.getString(R.string.update_dialog_title))
                        && prompt.contains(update.getString(R.string.go_update)));
                update.findViewById(button).performClick();
                assertTrue(update.isFinishing());
                // getNextStartedActivity returns null when nothing was started, and the cancel
                // branch asserts exactly that.
                Intent store = shadowOf(update).getNextStartedActivity();
                if (button == R.id.button_diary_cancel) {
                    assertNull(store);
                } else {
                    assertEquals(Intent.ACTION_VIEW, store.getAction());
                    assertTrue(store.getDataString(), store.getDataString().startsWith("https://m.app.mi.com/"));
                }
            }
        } finally {
            backend.config("android_version", "\"1.0.0\"");
            backend.config("show_android_update", "0");
        }
    }

    /** Whether a thread of URLAvailable's check is still alive. */
    private static boolean checking() {
        // Scans every live thread's stack. A frame whose class name begins with URLAvailable's
        // name counts as a running check, and this includes nested and anonymous classes, whose
        // names extend it.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(URLAvailable.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity openAbout() throws Exception {
        // Settings is started directly, its about row is clicked, and the start it causes is
        // followed for up to 5000 ms; the helper fails unless it reaches AboutActivity.
        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppRunner.forgetStarted();
        settings.findViewById(R.id.linear_layout_about).performClick();
        Activity about = AppRunner.follow(settings, 5000);
        assertTrue(about instanceof AboutActivity);
        return about;
    }
}
