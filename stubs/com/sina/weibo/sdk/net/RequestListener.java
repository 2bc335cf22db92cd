/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: the listener of a
 * Weibo open-API request. The app names only the type.
 */
package com.sina.weibo.sdk.net;

/**
 * Declares none of the SDK's callbacks, onComplete and onWeiboException.
 */
public interface RequestListener {
}
