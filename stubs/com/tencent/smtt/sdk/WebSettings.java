/*
 * Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: the settings
 * of a WebView, forwarded to the platform android.webkit.WebSettings it wraps.
 */
package com.tencent.smtt.sdk;

/**
 * Only JavaScript can be switched here; the X5 settings offer far more.
 */
public class WebSettings {

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }
}
