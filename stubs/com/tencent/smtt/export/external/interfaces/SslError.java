/*
 * Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: an SSL error
 * of a page, passed to WebViewClient.onReceivedSslError. The app reads nothing from it.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * Declares none of the X5 error's accessors, such as getPrimaryError.
 */
public interface SslError {
}
