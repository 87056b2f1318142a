package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * WindVane's UC client: a WindVane web view's loading view shows while its page loads and its
 * error view when the load fails.
 */
public class WVUCWebViewClient extends WebViewClient {
    public WVUCWebViewClient(Context context) {
    }

    /**
     * Only WVUCWebView has a WVUIModel. Other views are left alone in all three callbacks.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).getWvUIModel().showLoadingView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).getWvUIModel().hideLoadingView();
        }
    }

    /**
     * Any load error replaces the page with the error view.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).getWvUIModel().loadErrorPage();
        }
    }
}
