/*
 * Stand-in for WindVane's WVStandardEventCenter (outside code, not served): posts an event to one
 * page, or to every WindVane page alive.
 */
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;

public class WVStandardEventCenter {

    public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
        webView.fireEvent(eventName, data);
    }

    public static void postNotificationToJS(String eventName, String data) {
        for (IWVWebView webView : WVJsBridge.getInstance().webViews()) {
            webView.fireEvent(eventName, data);
        }
    }
}
