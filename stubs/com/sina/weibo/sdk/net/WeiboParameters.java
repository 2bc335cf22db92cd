/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: the parameters of
 * a Weibo open-API request, keyed to the app key.
 */
package com.sina.weibo.sdk.net;

/**
 * The SDK's put methods are absent; only the app key is held.
 */
public class WeiboParameters {

    private final String mAppKey;

    public WeiboParameters(String appKey) {
        mAppKey = appKey;
    }
}
