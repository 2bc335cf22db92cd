/*
 * Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: page-loading
 * callbacks of a WebView. As in the platform WebView, a page with an SSL error is cancelled
 * unless a subclass decides otherwise.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * Only the SSL callback exists; the X5 page-loading callbacks are absent.
 */
public class WebViewClient {

    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
