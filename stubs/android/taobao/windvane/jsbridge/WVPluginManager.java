/*
 * Stand-in for WindVane's WVPluginManager (outside code, not served): the plugin classes by the
 * name pages call them by.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<?>> PLUGINS = new ConcurrentHashMap<String, Class<?>>();

    public static void registerPlugin(String name, Class<?> cls) {
        if (name != null && cls != null) {
            PLUGINS.put(name, cls);
        }
    }

    /** A new plugin of that name for the web view, or null when none is registered or it is no plugin. */
    static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<?> cls = PLUGINS.get(name);
        if (cls == null || !WVApiPlugin.class.isAssignableFrom(cls)) {
            return null;
        }
        try {
            WVApiPlugin plugin = (WVApiPlugin) cls.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            return null;
        }
    }
}
