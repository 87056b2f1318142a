/*
 * Stand-in for the UC web view SDK's SslErrorHandler (outside code, not served): the answer to a
 * certificate error, handed on to the core view's handler.
 */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler core;

    SslErrorHandler(android.webkit.SslErrorHandler core) {
        this.core = core;
    }

    public void proceed() {
        core.proceed();
    }

    public void cancel() {
        core.cancel();
    }
}
