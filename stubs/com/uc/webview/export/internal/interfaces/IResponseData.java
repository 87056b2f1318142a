/*
 * Stand-in for the UC web view SDK's IResponseData (outside code, not served): a response the
 * core received, with its URL and HTTP status.
 */
package com.uc.webview.export.internal.interfaces;

public interface IResponseData {
    String getUrl();

    int getStatus();
}
