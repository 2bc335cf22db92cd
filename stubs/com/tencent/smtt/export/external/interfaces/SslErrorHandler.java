/*
 * Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: decides what
 * happens to a page with an SSL error; cancel() stops loading it.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * The X5 handler's proceed() is absent, so such a page can only be cancelled.
 */
public interface SslErrorHandler {
    void cancel();
}
