/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: its log helper,
 * forwarding to android.util.Log.
 */
package com.umeng.socialize.utils;

public final class Log {

    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
