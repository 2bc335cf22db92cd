/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: a Weibo access
 * token and the user id it belongs to. The stand-in never makes one itself.
 */
package com.sina.weibo.sdk.auth;

/**
 * There is no expiry, refresh token or isSessionValid, unlike the SDK's token.
 */
public class Oauth2AccessToken {

    private final String mToken;
    private final String mUid;

    public Oauth2AccessToken(String token, String uid) {
        mToken = token;
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
