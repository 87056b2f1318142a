/*
 * Stand-in for WindVane's WVCallBackContext (outside code, not served): answers one JS call. The
 * answer goes to the page as WindVane.onSuccess(callbackId, json) or
 * WindVane.onFailure(callbackId, json), the JSON text passed as a string.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;

public class WVCallBackContext {
    private final IWVWebView webView;
    private final String callbackId;

    public WVCallBackContext(IWVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public void success(String json) {
        answer("onSuccess", json);
    }

    public void success(WVResult result) {
        answer("onSuccess", result.toJsonString());
    }

    public void error(String json) {
        answer("onFailure", json);
    }

    public void error(WVResult result) {
        answer("onFailure", result.toJsonString());
    }

    private void answer(String function, String json) {
        webView.evaluateJavascript("window.WindVane&&WindVane." + function + "(" + JSON.toJSONString(callbackId)
                + "," + JSON.toJSONString(json == null ? "{}" : json) + ");");
    }
}
