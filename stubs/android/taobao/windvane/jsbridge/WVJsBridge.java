/*
 * Stand-in for WindVane's WVJsBridge (outside code, not served). Each WindVane web view adds a
 * Bridge under the name "__windvane__"; its page calls
 * __windvane__.call(plugin, action, paramsJson, callbackId). The call goes to the main thread,
 * to the web view's own instance of the plugin registered under that name (WVPluginManager),
 * whose execute answers through the WVCallBackContext; an unknown plugin or action answers
 * HY_NO_HANDLER. Events reach pages as DOM events (fireEvent).
 */
package android.taobao.windvane.jsbridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WVJsBridge {
    public static final String NAME = "__windvane__";
    private static final WVJsBridge INSTANCE = new WVJsBridge();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<IWVWebView> webViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<IWVWebView, Boolean>()));
    private volatile boolean enabled = true;

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The object a web view adds under NAME. */
    public Bridge createBridge(IWVWebView webView) {
        webViews.add(webView);
        return new Bridge(webView);
    }

    public List<IWVWebView> webViews() {
        synchronized (webViews) {
            return new ArrayList<IWVWebView>(webViews);
        }
    }

    /** The script that dispatches the DOM event in a page. */
    public static String eventScript(String eventName, String data) {
        return "document.dispatchEvent(new CustomEvent(" + JSON.toJSONString(eventName) + ",{detail:"
                + JSON.toJSONString(data == null ? "{}" : data) + "}));";
    }

    public final class Bridge {
        private final IWVWebView webView;
        private final Map<String, WVApiPlugin> plugins = new HashMap<String, WVApiPlugin>();

        Bridge(IWVWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(final String plugin, final String action, final String params, final String callbackId) {
            if (enabled) {
                main.post(() -> dispatch(plugin, action, params, new WVCallBackContext(webView, callbackId)));
            }
        }

        private void dispatch(String name, String action, String params, WVCallBackContext callback) {
            WVApiPlugin plugin = plugins.get(name);
            if (plugin == null) {
                plugin = WVPluginManager.createPlugin(name, webView.getContext(), webView);
                if (plugin != null) {
                    plugins.put(name, plugin);
                }
            }
            if (plugin == null || !plugin.execute(action, params, callback)) {
                callback.error(new WVResult(WVResult.NO_HANDLER));
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }

        public void destroy() {
            webViews.remove(webView);
            for (WVApiPlugin plugin : plugins.values()) {
                plugin.onDestroy();
            }
            plugins.clear();
        }
    }
}
