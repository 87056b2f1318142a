/*
 * Stand-in for the UC web view SDK's IRequestData (outside code, not served): a request the core
 * is about to send.
 */
package com.uc.webview.export.internal.interfaces;

public interface IRequestData {
    String getUrl();
}
