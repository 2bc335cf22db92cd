/*
 * Simulates taps on push notifications by sending the opened broadcast with a JSON payload to the
 * app and checking which screen starts. tap returns that screen's intent or null. shows runs the
 * screen until the expected text appears in its views or its web page, then tears it down. The
 * first test walks the six payload types in turn, and the second sends payloads that lack their id
 * or url.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.PartnerDetailActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.PushReceiveActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The user taps a JPush notification; PushReceiver gets the "opened" broadcast with the
 * payload JSON and opens what its type names (1 article, 2 partner, 3 restaurant, 4 url, 5 html,
 * 6 the app), which shows the backend's content. A payload without the id it needs opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class PushJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    /** Taps a notification with this payload; the screen it opens, or null. */
    private static Intent tap(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to the app's own package, with the package name as its
        // category; idling the main looper delivers it before the queue of started activities is
        // read.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", payload));
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the next started intent from the queue, so each tap sees only what it started
        // itself; null means nothing was opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the screen, waits until it shows the text (in its views or its web page) and leaves it
     * (pausing stops the restaurant banner's rotation thread).
     */
    private static String shows(Intent intent, Class<? extends Activity> screen, final String text) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is started from a receiver, not from an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        final Activity activity = controller.get();
        // Polls for up to 15 seconds because the content comes from the backend; webPage can be
        // null for a screen without a web view.
        AppRunner.waitFor(text + " on " + screen.getSimpleName(), 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String page = AppRunner.webPage(activity.getWindow().getDecorView());
                return AppRunner.visibleTexts(activity.getWindow().getDecorView()).contains(text)
                        || (page != null && page.contains(text));
            }
        });
        String page = AppRunner.webPage(activity.getWindow().getDecorView());
        // Stopping and destroying the screen before the next tap ends work such as the restaurant
        // banner's rotation.
        controller.pause().stop().destroy();
        return page;
    }

    @Test
    public void eachPushTypeOpensItsContent() throws Exception {
        AppRunner.boot();
        shows(tap("{\"type\":1,\"id\":\"b890ebcb-94ab-4589-9bc4-078e1f3cd5cc\"}"),
                ArticleDetailActivity.class, "Three new tables in Shanghai");
        shows(tap("{\"type\":2,\"id\":\"361239A9-1BB1-4240-9C84-6989723B90B6\"}"),
                PartnerDetailActivity.class, "Morning Tyres");
        shows(tap("{\"type\":3,\"id\":\"e7b6c558-6f83-45be-91b2-3a192b8f6916\"}"),
                RestaurantDetailActivity.class, "Shikumen Bistro");
        String news = AppRunner.backend().url() + "page/news";
        // For a url payload, the page read back must equal the address itself.
        assertEquals(news, shows(tap("{\"type\":4,\"url\":\"" + news + "\"}"), PushReceiveActivity.class, news));
        shows(tap("{\"type\":5,\"html\":\"<p>Tonight: the new stars</p>\"}"), PushReceiveActivity.class,
                "<p>Tonight: the new stars</p>");
        // For type 6 only the started intent is checked; the home is not run.
        assertEquals(IndexActivity.class.getName(), tap("{\"type\":6}").getComponent().getClassName());
    }

    @Test
    public void aPushWithoutItsIdOpensNothing() throws Exception {
        AppRunner.boot();
        // An article without an id, a restaurant with an empty id and a url push without a url
        // must each start nothing.
        assertNull(tap("{\"type\":1}"));
        assertNull(tap("{\"type\":3,\"id\":\"\"}"));
        assertNull(tap("{\"type\":4}"));
    }
}
