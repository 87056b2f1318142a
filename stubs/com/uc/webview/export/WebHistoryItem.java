/*
 * Stand-in for the UC web view SDK's WebHistoryItem (outside code, not served).
 */
package com.uc.webview.export;

public class WebHistoryItem {
    private final String url;

    WebHistoryItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
