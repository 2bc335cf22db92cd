/*
 * Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: browser-chrome
 * callbacks of a WebView; the loading progress comes from the platform WebView.
 */
package com.tencent.smtt.sdk;

/**
 * Only progress is relayed; the other chrome callbacks are absent.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView webView, int newProgress) {
    }
}
