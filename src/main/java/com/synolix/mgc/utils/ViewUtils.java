/*
 * Reads system bar sizes from the platform's own "android" dimension resources and compares real
 * and app display metrics. The Context and WindowManager given once to the constructor serve every
 * instance call, while setTextView is static and needs neither.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Sizes of the system bars, for screens that draw under translucent bars.
 */
public class ViewUtils {

    private final Context mContext;
    private final WindowManager mWindowManager;

    public ViewUtils(Context context, WindowManager windowManager) {
        mContext = context;
        mWindowManager = windowManager;
    }

    /**
     * Returns 0 where the system defines no status_bar_height, so the result can be added to
     * padding without a check.
     */
    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    /**
     * True when the device has an on-screen navigation bar: the real display is then larger than
     * the area given to apps.
     */
    public boolean hasSoftKeys() {
        Display display = mWindowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics does not exist before API 17, so both metrics then come from getMetrics,
        // are equal, and the method returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(realMetrics);
        } else {
            display.getMetrics(realMetrics);
        }
        DisplayMetrics appMetrics = new DisplayMetrics();
        display.getMetrics(appMetrics);
        // For example, a real height of 1920 against an app height of 1794 leaves 126 px to the
        // navigation bar and gives true.
        return realMetrics.widthPixels > appMetrics.widthPixels
                || realMetrics.heightPixels > appMetrics.heightPixels;
    }

    /**
     * Shows the text, or hides the view when there is no text.
     */
    public static void setTextView(String text, TextView textView) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly so that a view hidden by an earlier call shows
            // again once it gets text.
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A dimension of the system resources in pixels, 0 when the system has none by that name.
     */
    private int getSystemDimension(String name) {
        Resources resources = mContext.getResources();
        // getIdentifier returns 0 for an unknown name, and the check below turns that into a 0
        // result instead of a failed resource lookup.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
