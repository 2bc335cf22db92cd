/*
 * Static helpers that scale a bitmap and pass the blur on to FastBlurUtil.doBlur.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred screenshots behind the pop-up panels.
 */
public class Blur {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Each side is kept at 1 pixel or more because createScaledBitmap throws on a size of 0,
        // so a computed width of 0 becomes 1. Filtering smooths the downscale.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * A blurred copy of the bitmap; the blur is FastBlurUtil's.
     */
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        return FastBlurUtil.doBlur(bitmap, radius);
    }
}
