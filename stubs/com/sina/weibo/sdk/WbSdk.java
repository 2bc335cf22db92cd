/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: keeps the app's
 * AuthInfo. It contacts no Weibo service.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    /**
     * Only stores the AuthInfo; the context is ignored.
     */
    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }
}
