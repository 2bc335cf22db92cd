/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: why a sign-in
 * failed.
 */
package com.sina.weibo.sdk.auth;

/**
 * There is no error code, unlike the SDK's class.
 */
public class WbConnectErrorMessage {

    private final String mErrorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
