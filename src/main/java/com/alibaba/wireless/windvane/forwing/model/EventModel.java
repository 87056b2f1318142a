package com.alibaba.wireless.windvane.forwing.model;

import android.taobao.windvane.webview.IWVWebView;

/**
 * A page's request to the native header (name: the action, dataString: its JSON), sent over the
 * event bus, with the page's web view.
 */
public class EventModel {
    private final String name;
    private final String dataString;
    /**
     * Not set by the constructor: it stays null until setIWVWebView is called, so a receiver may
     * find it null.
     */
    private IWVWebView webView;

    public EventModel(String name, String dataString) {
        this.name = name;
        this.dataString = dataString;
    }

    public String getName() {
        return name;
    }

    public String getDataString() {
        return dataString;
    }

    public IWVWebView getIWVWebView() {
        return webView;
    }

    public void setIWVWebView(IWVWebView webView) {
        this.webView = webView;
    }
}
