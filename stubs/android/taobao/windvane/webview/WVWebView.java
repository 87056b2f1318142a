/*
 * Stand-in for WindVane's WVWebView (outside code, not served): a system web view with
 * JavaScript on, the WindVane bridge added for its page, and a UI model whose loading and error
 * views follow its page loads.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebView extends WebView implements IWVWebView {
    private final WVUIModel uiModel;
    private final WVJsBridge.Bridge bridge;

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        uiModel = new WVUIModel(this);
        bridge = WVJsBridge.getInstance().createBridge(this);
        addJavascriptInterface(bridge, WVJsBridge.NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                uiModel.showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                uiModel.hideLoadingView();
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                uiModel.loadErrorPage();
            }
        });
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> evaluateJavascript(script, null));
        }
    }

    @Override
    public void fireEvent(String eventName, String data) {
        evaluateJavascript(WVJsBridge.eventScript(eventName, data));
    }

    @Override
    public void destroy() {
        bridge.destroy();
        super.destroy();
    }
}
