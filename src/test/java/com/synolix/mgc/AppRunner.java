package com.synolix.mgc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

    private static BackendServer backend;

    private AppRunner() {
    }

    /**
     * Starts the backend stand-in once per JVM and points the app at it. Call it from @BeforeClass,
     * so the application is created with that address.
     */
    public static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("mgc.backend", backend.url());
        HttpApiUrl.Companion.setBaseUrl(backend.url());
        return backend;
    }

    /** Turns the main looper (and its clock) until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another screen and brings that screen up. */
    public static Activity follow(final Activity from, long timeoutMillis) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("a screen after " + from.getClass().getSimpleName(), timeoutMillis, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher intent and follows it to the home tabs. */
    public static IndexActivity boot() throws Exception {
        backend();
        Context app = RuntimeEnvironment.getApplication();
        Activity loading = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (IndexActivity) follow(loading, 30000);
    }

    /**
     * Logs in by phone code as a user does: number, "get code", the code that the backend printed,
     * "log in", and agreement on the terms page that login opens.
     */
    public static void login(final String mobile) throws Exception {
        final Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("FromTag", 10007));
        ((EditText) login.findViewById(R.id.edit_text_login_input_phone)).setText(mobile);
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
        login.findViewById(R.id.button_login_sign_in).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, new Intent().putExtra("RESULT", 10010));
        waitFor("login", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
}
