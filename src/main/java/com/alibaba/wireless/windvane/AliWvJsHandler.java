/*
 * Bridge between page JavaScript and native handlers for one AliWebView. On construction it reads
 * a properties asset that maps bridge names to class names, creates an instance of each class in
 * mJsConfig and registers the class as a WindVane plugin. Bridges added with registeBridge take
 * precedence over these. call finds a bridge, puts the method name before the arguments and runs
 * the handler on a cached thread pool, waiting up to ten seconds for a string result.
 * runJavaScript and fireEvent post their work to the UI thread of the web view's Activity.
 */
package com.alibaba.wireless.windvane;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.AliWvControl;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.JsHandlerInterface;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AliWvJsHandler implements JsHandlerInterface {

    private Context                             mContext;

    private AliWvContext mAliWvContext;
    private HashMap<String, Object>             mJsConfig           = new HashMap<String, Object>();
    private HashMap<String, AliWvJsInterface> mCustomBridge       = new HashMap<String, AliWvJsInterface>();

    private final ExecutorService               threadPool          = Executors.newCachedThreadPool();
    private AliWebView webView;
    public AliWvJsHandler(AliWebView webView) {
        this.webView = webView;
        mContext = webView.getWebViewContext();
        // The context comes from the web view and must be an Activity, because runJavaScript and
        // fireEvent cast it.
        mAliWvContext = new AliWvControl(webView);
        readAsset();
    }

    @Override
    @JavascriptInterface
    public String call(String action, String method, String... params) {

        // If no bridge matches, instance is null, and the handler call throws inside the task's
        // try, so call returns null.
        final AliWvJsInterface instance = getBridge(action);
        final String[] jsParams = transformerParamter(method, params);
        String res = null;
        Future<AliWvJSNativeResult> future = threadPool.submit(new Callable<AliWvJSNativeResult>() {

            @Override
            public AliWvJSNativeResult call() throws Exception {
                AliWvJSNativeResult ret = null;
                try {
                    ret = instance.handler(mAliWvContext, jsParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });

        try {
            // Waits at most ten seconds. A timeout, an interruption, a failed task or a null
            // handler result all give null; any other result is returned through its toString.
            AliWvJSNativeResult tmpRes = future.get(10, TimeUnit.SECONDS);
            if (tmpRes == null) {
                return null;
            }
            res = tmpRes.toString();
        } catch (Exception e) {
            return res;
        }
        return res;
    }

    private void readAsset() {
        Properties properties = new Properties();
        try {
            // A missing or unreadable asset is logged and leaves properties empty, so no
            // configured bridges are loaded.
            InputStream in = mContext.getAssets().open("aliwvjsbridge.properties");
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Enumeration<Object> enu = properties.keys();
        while (enu.hasMoreElements()) {
            String name = enu.nextElement().toString();

            String className = properties.getProperty(name);
            // Empty class names are skipped. The class needs a public no-argument constructor;
            // otherwise the exception is logged and that entry is neither stored nor registered.
            if (className != null && !className.equals("")) {
                try {
                    Class<?> api = Class.forName(className);
                    if (api != null) {
                        Object apiObj = api.newInstance();
                        if (apiObj != null) {
                            mJsConfig.put(name, apiObj);
                        }
                        AliWvAppMgr.getInstance().registerPlugin(name, api);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 将方法名放在参数数组的首位
    private String[] transformerParamter(String method, String... params) {
        String[] newParams;

        int length = 1;
        if (params != null) {
            length = params.length;
        }
        // For example, method "get" with params ["a", "b"] gives ["get", "a", "b"], so handlers
        // read the method name from index 0.
        newParams = new String[length + 1];
        newParams[0] = method;

        if (params != null) {
            for (int i = 0; i < length; i++) {
                newParams[i + 1] = params[i];
            }
        }

        return newParams;
    }

    @Override
    public AliWvContext getWvJsContext() {
        return mAliWvContext;
    }

    @Override
    public void runJavaScript(final StringBuilder js) {
        // The cast requires an Activity. The script is evaluated on the UI thread, where WebView
        // calls belong.
        Activity activity = ((Activity) mContext);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                webView.evaluateJavascript(js.toString());
            }
        });
    }

    @Override
    public void callJS(int functionID, Object arg) {
    }

    @Override
    public void fireEvent(final String eventName, final String eventParam) {
        Activity activity = ((Activity) mContext);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.fireEvent(eventName, eventParam);
                }
            }
        });
    }

    /**
     * Bridges from registeBridge are checked first, under the map's lock, and then the
     * asset-loaded ones, so a registered name overrides a configured one. An unknown name gives
     * null.
     */
    @Override
    public AliWvJsInterface getBridge(String name) {
        AliWvJsInterface j = null;
        synchronized (mCustomBridge) {
            j = mCustomBridge.get(name);
        }
        if (j == null && mJsConfig != null) {
            j = (AliWvJsInterface) mJsConfig.get(name);
        }
        return j;
    }

    @Override
    public void registeBridge(String name, AliWvJsInterface bridge) {
        // Empty names and null bridges are ignored. A repeated name replaces the earlier bridge.
        if (TextUtils.isEmpty(name) || bridge == null) {
            return;
        }

        synchronized (mCustomBridge) {
            mCustomBridge.put(name, bridge);
        }

    }

}
