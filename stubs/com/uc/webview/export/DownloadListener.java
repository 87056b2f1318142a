/*
 * Stand-in for the UC web view SDK's DownloadListener (outside code, not served).
 */
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
