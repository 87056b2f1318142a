/*
 * Stand-in for WindVane's WVWebViewClientFilter (outside code, not served): a hook on a web
 * view's requests; by default it lets each one through.
 */
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWrapWebResourceResponse;

public class WVWebViewClientFilter {

    public WVWrapWebResourceResponse shouldInterceptRequest(IWVWebView webView, String url) {
        return null;
    }
}
