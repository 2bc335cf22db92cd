/*
 * Drives the whole app under Robolectric for the job tests: a BackendServer on loopback that the
 * app is pointed at, screens started from the intents that earlier screens queued, and the main
 * looper stepped while background work finishes. Most helpers build on waitFor, which polls a
 * condition while advancing the looper, and follow, which takes the next started intent and sets
 * up its activity. boot ties these together: it calls backend() and then forgetEarlierTests before
 * it starts anything, and login needs backend() to have run first, because it reads the SMS code
 * from the shared server.
 */
package com.synolix.mgc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.mgc.activity.GuideActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import torlaren.com.httpbase.HttpApiUrl;

/**
 * Runs the app the way its host does: the backend stand-in on loopback, the screens one after the
 * other as they start each other, and the main looper turning while background calls finish.
 */
public final class AppRunner {

    /**
     * One server per JVM, shared by every test class that runs in it; login reads codes from it.
     */
    private static BackendServer backend;

    private AppRunner() {
    }

    /**
     * Starts the backend stand-in once per JVM and points the app at it. Call it from @BeforeClass,
     * so the application is created with that address.
     */
    public static BackendServer backend() {
        // The server is started only on the first call, and every later call returns the same
        // instance.
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        // Both the system property and the HttpApiUrl base url are set again on every call, so any
        // code that reads either one sees the same address.
        System.setProperty("mgc.backend", backend.url());
        HttpApiUrl.Companion.setBaseUrl(backend.url());
        return backend;
    }

    /** Turns the main looper (and its clock) until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // The condition is called before any time passes, so one that already holds returns
        // without stepping the looper. The timeout is measured in wall-clock time, while each
        // round advances the looper's clock by 100 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results before the
            // condition is checked again.
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another screen and brings that screen up. */
    public static Activity follow(final Activity from, long timeoutMillis) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent out of the wait.
        final Intent[] next = new Intent[1];
        waitFor("a screen after " + from.getClass().getSimpleName(), timeoutMillis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call takes the intent out of the activity's started queue, so the intent
                // returned is the first one this activity started and has not been taken yet.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the activity class is loaded by
        // that name.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the screen as start does, but holds the background calls (AsyncTask) that it starts
     * until its first layout has run, as on a device, where no answer comes before the first frame.
     */
    public static Activity startLaidOut(Intent intent) throws Exception {
        // Every AsyncTask that the activity submits while it starts lands in this list instead of
        // running.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity activity;
        try {
            activity = start(intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            // The override is removed in finally; if start throws, the held tasks are dropped
            // rather than run.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held tasks are released in the order they were submitted, only after the 100 ms idle
        // has let layout and other posted main-thread work run.
        for (Runnable call : held) {
            android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(call);
        }
        return activity;
    }

    /**
     * Starts the app from its launcher intent, as a new user, and follows it through the guide to
     * the home tabs.
     */
    public static IndexActivity boot() throws Exception {
        backend();
        forgetEarlierTests();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent starts the first screen of the app, and follow gives that screen 30 s
        // to start the next one.
        Activity loading = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The cast fails if the screen that follows the guide, or the first screen when there is
        // no guide, is not IndexActivity.
        return (IndexActivity) pastGuide(follow(loading, 30000));
    }

    /**
     * When the screen is the guide of a first start, swipes through its pages and on past the last
     * one, and returns the screen the guide leaves for; else returns the screen.
     */
    public static Activity pastGuide(Activity screen) throws Exception {
        if (!(screen instanceof GuideActivity)) {
            return screen;
        }
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // Swiping stops on the second-to-last page: with 4 pages the loop ends once the current
        // item reaches index 2.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 2) {
            swipe(pager);
        }
        // The final drag is begun but never ended, and the screen that the guide starts in
        // response must appear within 3 s, or follow fails.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.5f);
        return follow(screen, 3000);
    }

    /** Swipes the pager on by one page and lets it settle. */
    public static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        // The drag covers more than half the pager's width, so ending it settles on the next page
        // instead of snapping back.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // The page settles by its scroller, which only drawing moves on; the clock runs, then it
        // is asked to scroll as a frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Logs in by phone code as a user does: number, "get code", the code that the backend printed,
     * "log in", and agreement on the terms page that login opens.
     */
    public static void login(final String mobile) throws Exception {
        // A new LoginActivity is set up with the FromTag extra and handed to the two-argument
        // overload.
        login(start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("FromTag", 10007)), mobile);
    }

    /** Logs in by phone code on a login screen that the app opened. */
    public static void login(final Activity login, final String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.edit_text_login_input_phone)).setText(mobile);
        // Tapping "get code" makes the app ask the backend for a code, and the backend keeps the
        // last code per number; the static backend must already be set by backend().
        login.findViewById(R.id.button_login_verify).performClick();
        final String[] code = new String[1];
        waitFor("sms code", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                code[0] = backend.lastSmsCode(mobile);
                return code[0] != null;
            }
        });
        ((EditText) login.findViewById(R.id.edit_text_login_input_verification_code)).setText(code[0]);
        // The sign-in tap has to start the terms screen at once, because its intent is read right
        // after the click, without waiting.
        login.findViewById(R.id.button_login_sign_in).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        // The terms screen is never set up; its result is delivered straight to the login screen,
        // with OK and the RESULT extra set to 10010.
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, new Intent().putExtra("RESULT", 10010));
        waitFor("login", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the login saved in preferences, and the login screen closing
                // itself.
                return PreferencesUtils.isLogin() && login.isFinishing();
            }
        });
    }

    /** The texts of the shown TextViews below the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first, so a parent's text comes before its children's, and empty texts
        // add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The home's restaurant list (R.id.list_view_restaurant), once its adapter holds rows. */
    public static android.widget.ListView restaurantList(Activity home) throws Exception {
        final android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.list_view_restaurant);
        waitFor("restaurant rows", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /**
     * Taps the wish or eaten mark (R.id.linear_layout_home_page_wish or _eaten) on the home list row
     * of the restaurant whose name contains the text, and waits until the row shows it toggled.
     */
    public static void toggleOnHomeList(Activity home, String name, final int markId) throws Exception {
        final android.widget.ListView list = restaurantList(home);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; it is
        // unwrapped to reach the app's row adapter and its entities.
        com.synolix.mgc.adapter.RestaurantListAdapter rows = (com.synolix.mgc.adapter.RestaurantListAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Only the first row whose name contains the text is toggled.
        for (int i = 0; i < rows.getData().size(); i++) {
            final com.synolix.mgc.entity.Restaurnat.RestaurantListEntity row = rows.getData().get(i);
            if (row.name.contains(name)) {
                final boolean wish = markId == R.id.linear_layout_home_page_wish;
                final boolean before = wish ? row.wish : row.eaten;
                // A fresh row view is built for position i, with no recycled view, and its mark is
                // tapped. The wait below then watches the entity's field, so it passes only if the
                // app changes that same entity object.
                rows.getView(i, null, list).findViewById(markId).performClick();
                waitFor("mark on " + name, 10000, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return (wish ? row.wish : row.eaten) != before;
                    }
                });
                return;
            }
        }
        // Reached only when no row name contains the text.
        throw new AssertionError("no row " + name + " on the home list");
    }

    /**
     * SystemClock with a real sleep off the main thread. Robolectric's clock only advances its time
     * on SystemClock.sleep, so a background loop that sleeps between posts (the restaurant detail's
     * banner rotation) would flood the main looper. Use it as @Config(shadows = AppRunner.RealSleep.class).
     */
    @org.robolectric.annotation.Implements(value = android.os.SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends org.robolectric.shadows.ShadowPausedSystemClock {
        @org.robolectric.annotation.Implementation
        protected static void sleep(long millis) {
            // On the main thread the paused clock's own sleep is kept, so looper time still
            // advances as before.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                org.robolectric.shadows.ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so a caller's loop can notice the interrupt and
                // stop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * What the first web view below the view (a platform WebView, or the X5/Youzan stand-ins that
     * wrap one) was last given to show: the html of its last loadDataWithBaseURL, else its last url.
     */
    public static String webPage(View view) {
        if (view instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            // A loaded html page wins over a loaded url, even when the url was loaded later. A
            // WebView that has loaded neither yields null, so the search goes on to the next
            // sibling.
            return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String page = webPage(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Shows the "my" tab (MyFragment) as a tap on it does and waits until its loading dialog is
     * gone (user.info and user.profile answered); returns the tab's view.
     */
    public static View showMyTab(IndexActivity home) throws Exception {
        home.findViewById(R.id.tab_my).performClick();
        // The tab's fragment transaction is run at once, so the fragment exists before the wait
        // begins.
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor("the my tab loaded", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // When no dialog has been shown yet, the tab counts as loaded.
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing();
            }
        });
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.synolix.mgc.fragment.MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    /**
     * Forgets the screens started so far and not followed (Robolectric keeps one queue for the whole
     * app), so the next follow sees only what the next action starts.
     */
    public static void forgetStarted() {
        // Each call removes one intent from the application's queue, so the loop ends only when
        // the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /**
     * Surefire forks a JVM per test class, but the tests of a class share it, and app singletons
     * outlive the application of the test that made them: PreferencesUtils keeps the first test's
     * preferences (and its logged-in user), DbService the first test's restaurant tables, and the
     * home banner's Rx timer of an earlier screen, never detached, goes on binding rows with this
     * test's preferences. Call from @Before to give this test its own.
     */
    public static void forgetEarlierTests() {
        // Restarting the Rx schedulers stops the timers that earlier screens left running, before
        // this test's screens start their own.
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        // Both static fields are cleared before init, so that init binds preferences to this
        // test's application.
        org.robolectric.util.ReflectionHelpers.setStaticField(PreferencesUtils.class, "setting", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(PreferencesUtils.class, "editor", null);
        PreferencesUtils.init(RuntimeEnvironment.getApplication());
        // Clearing the instance makes the next use of DbService build it again for this
        // application.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.synolix.mgc.utils.DbService.class, "mInstance", null);
    }
}
