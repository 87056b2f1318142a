/*
 * Stand-in for the UC web view SDK's WebBackForwardList (outside code, not served): a copy of the
 * view's history.
 */
package com.uc.webview.export;

import java.util.ArrayList;
import java.util.List;

public class WebBackForwardList {
    private final List<String> urls;
    private final int current;

    WebBackForwardList(List<String> urls, int current) {
        this.urls = new ArrayList<String>(urls);
        this.current = current;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return index >= 0 && index < urls.size() ? new WebHistoryItem(urls.get(index)) : null;
    }

    public int getCurrentIndex() {
        return current;
    }

    public int getSize() {
        return urls.size();
    }
}
