package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

/**
 * WindVane's UC web view: JavaScript on, the WindVane bridge added for its page, WindVane's
 * clients (loading and error views follow the page loads), and JS results and events delivered
 * on the main thread.
 */
public class WVUCWebView extends WebView implements IWVWebView {
    private WVUIModel uiModel;
    private WVJsBridge.Bridge bridge;

    public WVUCWebView(Context context) {
        super(context);
        init();
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Loads the UC core. The core here is the system one, which needs no loading.
     */
    public static void initUCLIb(Context context) {
    }

    /**
     * uiModel must exist before the client is set, because WVUCWebViewClient calls getWvUIModel on
     * every page event. The bridge is created for this view before it is added under
     * WVJsBridge.NAME.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        uiModel = new WVUIModel(this);
        bridge = WVJsBridge.getInstance().createBridge(this);
        addJavascriptInterface(bridge, WVJsBridge.NAME);
        setWebViewClient(new WVUCWebViewClient(getContext()));
        setWebChromeClient(new WVUCWebChromeClient(getContext()));
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * On the main thread the script runs at once; from any other thread it is posted to the main
     * looper. The null callback drops the script's result.
     */
    @Override
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * May be called from any thread; evaluateJavascript moves the work to the main thread.
     */
    @Override
    public void fireEvent(String eventName, String data) {
        evaluateJavascript(WVJsBridge.eventScript(eventName, data));
    }

    /**
     * Hands an activity result to the page's plugins.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The bridge is destroyed before the view's core.
     */
    @Override
    public void coreDestroy() {
        bridge.destroy();
        super.coreDestroy();
    }
}
