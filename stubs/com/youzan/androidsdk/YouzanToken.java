/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which no registry serves: the shop
 * sign-in the app's backend hands out (access token and the cookie carrying it).
 */
package com.youzan.androidsdk;

public class YouzanToken {

    private String mAccessToken;
    private String mCookieKey;
    private String mCookieValue;

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setCookieKey(String cookieKey) {
        mCookieKey = cookieKey;
    }

    public void setCookieValue(String cookieValue) {
        mCookieValue = cookieValue;
    }

    public String getCookieKey() {
        return mCookieKey;
    }

    public String getCookieValue() {
        return mCookieValue;
    }
}
