/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: an image to
 * share, given as a URL, a bitmap or a drawable resource. It only holds what it was given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The SDK's File and byte-array constructors and its thumbnail and compression setters are absent.
 */
public class UMImage {

    private final String mUrl;
    private final Bitmap mBitmap;
    private final int mResourceId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mBitmap = null;
        mResourceId = 0;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mUrl = null;
        mBitmap = bitmap;
        mResourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        mUrl = null;
        mBitmap = null;
        mResourceId = resourceId;
    }
}
