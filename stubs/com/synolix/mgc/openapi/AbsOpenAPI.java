/*
 * Stand-in for the base class of the Weibo SDK's open-API samples, which no registry serves: it
 * holds the app key and token of a Weibo API and hands a request on to no server (Weibo's sign-in
 * service is not rebuilt here), so the listener is never called.
 */
package com.synolix.mgc.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public abstract class AbsOpenAPI {

    protected final Context mContext;
    protected final String mAppKey;
    protected final Oauth2AccessToken mAccessToken;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * The body is empty, while the SDK sample's base adds the access token to the parameters and
     * sends the request asynchronously.
     */
    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
    }
}
