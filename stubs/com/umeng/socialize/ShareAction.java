/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: one share to
 * one platform. It keeps the platform, text and media, but it cannot reach WeChat, QQ, Instagram or
 * Weibo: share() reports onStart and then onError ("sharing is not available") through the
 * listener on the main thread. It never reports a success.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mSubject;
    private String mText;
    private Object mMedia;
    private UMShareListener mListener;

    /**
     * The activity, subject, text and media are only stored, while the SDK hands them to the
     * chosen platform's client.
     */
    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withSubject(String subject) {
        mSubject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        // With no callback nothing happens at all, while the SDK still shares with no listener to
        // tell.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, new UnsupportedOperationException(
                        "Sharing to " + platform + " is not available in this build"));
            }
        });
    }
}
