/*
 * Static soft-keyboard helpers built on InputMethodManager and the window's insets or visible
 * frame; none of them keeps state.
 */
package com.synolix.mgc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens, closes and looks for the soft keyboard.
 */
public class KeyboardManager {

    /**
     * True when the soft keyboard is on screen in the window of the view.
     */
    public static boolean isShowKeyboard(Context context, View view) {
        View root = view.getRootView();
        // From API 30 the insets report keyboard visibility directly. A root that is not attached
        // to a window has no insets and gives false.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets = root.getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
        // Before API 30 the keyboard shows as a window frame that ends well above the bottom of
        // the root view.
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = root.getHeight() - frame.bottom;
        // The threshold is a quarter of the root height, so a navigation bar alone does not count.
        // On a 2000 px root, a frame ending at 1200 covers 800 px, which is over 500, so the
        // keyboard counts as open.
        return covered > root.getHeight() / 4;
    }

    public static void showKeyboard(Context context, View view) {
        // The keyboard shows for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the keyboard of the activity the context belongs to.
     */
    public static void hideKeyboard(Context context) {
        // Other contexts have no window to read the focus from, so nothing happens for them.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view == null) {
                // Without a focused view, the decor view still supplies the activity window's
                // token.
                view = activity.getWindow().getDecorView();
            }
            hideKeyboard(context, view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token names the window whose keyboard is closed, so the view must be attached to
            // that window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
