package com.synolix.mgc.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.synolix.mgc.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    private static Intent open(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", payload));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void explore() throws Exception {
        AppRunner.boot();
        String[] payloads = {
                "{\"type\":1,\"id\":\"b890ebcb-94ab-4589-9bc4-078e1f3cd5cc\"}",
                "{\"type\":2,\"id\":\"0C867715-328F-4F67-8D09-801039BBA7F2\"}",
                "{\"type\":3,\"id\":\"CBE20B11-0362-4AE4-9DD1-D6164CCFBBBF\"}",
                "{\"type\":4,\"url\":\"" + AppRunner.backend().url() + "page/news\"}",
                "{\"type\":5,\"html\":\"<p>Hello push</p>\"}",
                "{\"type\":6}",
                "{\"type\":1}"};
        for (String p : payloads) {
            Intent next = open(p);
            System.out.println("PUSH " + p + " -> " + (next == null ? null : next.getComponent().getClassName() + " " + next.getExtras()));
            if (next != null) {
                final Activity a = AppRunner.start(next);
                try { AppRunner.waitFor("settle", 4000, () -> false); } catch (AssertionError e) { }
                System.out.println("SHOWS " + AppRunner.visibleTexts(a.getWindow().getDecorView()));
            }
        }
    }
}
