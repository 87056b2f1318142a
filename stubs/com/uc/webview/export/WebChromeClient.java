/*
 * Stand-in for the UC web view SDK's WebChromeClient (outside code, not served): titles and
 * console messages of a UC web view's page.
 */
package com.uc.webview.export;

import android.webkit.ConsoleMessage;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
