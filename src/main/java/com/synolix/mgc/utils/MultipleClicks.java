/*
 * Treats a click as a fast double click when less than 600 ms have passed since the last accepted
 * click; static state is shared app-wide.
 */
package com.synolix.mgc.utils;

/**
 * 防止两次快速点击
 */

public class MultipleClicks {
    private static long mLastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDiff = time - mLastClickTime;
        // A rejected click leaves mLastClickTime unchanged, so the gap is always measured from the
        // last accepted click. The first call sees a gap from 0 and is accepted.
        if (timeDiff < 600) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }

}
