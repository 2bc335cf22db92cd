/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: the app key,
 * redirect URL and scope of the app. It only holds them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * None of the SDK's getters exist here, so the values cannot be read back.
 */
public class AuthInfo {

    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
