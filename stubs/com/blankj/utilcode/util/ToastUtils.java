/*
 * Stand-in for AndroidUtilCode's ToastUtils (com.blankj.utilcode.util): the served 1.30.7 needs
 * AndroidX and cannot load beside the support library. Only showShort: a short Toast on the
 * running application, shown on the main thread.
 */
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        final Application application = currentApplication();
        if (application == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Each call makes a new Toast and leaves earlier ones queued; AndroidUtilCode
                // cancels the previous toast first.
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** The running Application, taken from the framework's ActivityThread. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
