package com.alibaba.wireless.nav.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.pojo.DomainInfo;
import com.alibaba.wireless.nav.pojo.NavUriInfo;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.util.HashMap;

/**
 * The route table and the ways out of Nav. A route table is JSON:
 * {"urlWlist": [host patterns], "domains": {host: {"isLogin", "excludeUrl"}},
 * "rules": [{"uri", "componentName", "parameters"}]}; Nav reads it as one map of host to
 * DomainInfo, rule uri to NavUriInfo, and "urlWlist" to String[].
 */
public class NavTool {

    /** The route table shipped with the app (assets). */
    private static final String LOCAL_CONF = "nav_uri_conf.json";
    private static final String PREFS = "nav_conf";
    public static final String ACTION_WINDVANE = "com.alibaba.wirless.action.windvane";

    public static Uri disposeString(Uri uri) {
        // Surrounding spaces in a configured or pasted URL would otherwise stay part of the scheme
        // or path.
        return Uri.parse(uri.toString().trim());
    }

    /**
     * An empty map when the text is empty or no JSON object.
     */
    public static HashMap<String, Object> parseConf(String conf) {
        // Hosts, rule uris and "urlWlist" share one key space. Rules are put last, so a rule whose
        // uri equals a host replaces that host's DomainInfo.
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(conf) ? null : JSONObject.parseObject(conf);
        } catch (Exception e) {
            json = null;
        }
        if (json == null) {
            return map;
        }
        JSONArray wlist = json.getJSONArray("urlWlist");
        if (wlist != null) {
            map.put("urlWlist", wlist.toArray(new String[wlist.size()]));
        }
        JSONObject domains = json.getJSONObject("domains");
        if (domains != null) {
            for (String host : domains.keySet()) {
                // Each host must map to an object; a null entry throws here.
                JSONObject d = domains.getJSONObject(host);
                map.put(host, new DomainInfo(d.getString("isLogin"), d.getString("excludeUrl")));
            }
        }
        JSONArray rules = json.getJSONArray("rules");
        for (int i = 0; rules != null && i < rules.size(); i++) {
            JSONObject r = rules.getJSONObject(i);
            // A rule without "uri" is stored under the null key.
            map.put(r.getString("uri"), new NavUriInfo(r.getString("uri"), r.getString("componentName"),
                    r.getString("parameters")));
        }
        return map;
    }

    public static HashMap<String, Object> parseConfFromLocalFile() {
        return parseConf(readAssets(LOCAL_CONF));
    }

    /**
     * The table last saved under the key, parsed; empty when none was saved.
     */
    public static HashMap<String, Object> readConfFromXml(Context context, String key) {
        // Nothing saved under the key gives null text, and so the empty map.
        return parseConf(prefsContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key, null));
    }

    public static void saveConfToXml(Context context, String key, String conf) {
        // commit writes before returning, so a read right after sees the table, but it blocks on
        // disk.
        prefsContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, conf).commit();
    }

    private static Context prefsContext(Context context) {
        // A null context falls back to the application.
        return context != null ? context : AppUtil.getApplication();
    }

    /**
     * "a=1&b=2" as a map; empty for no parameters.
     */
    public static HashMap<String, String> parseParameters(String parameters) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(parameters)) {
            for (String pair : parameters.split("&")) {
                // A pair with no "=" or an empty name is dropped. The value is everything after
                // the first "=", undecoded, so "a=b=c" gives a -> "b=c". A repeated name keeps its
                // last value.
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    /**
     * The app's activity that answers the action, or null.
     */
    public static ResolveInfo queryAppInfo(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // setPackage keeps another app's activity with the same action from answering.
        Intent intent = new Intent(action).setPackage(AppUtil.getPackageName());
        return AppUtil.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** Opens the URL in the app's web container. */
    public static void openWithWing(Context context, String url) {
        Intent intent = new Intent(ACTION_WINDVANE).putExtra("URL", url).setPackage(AppUtil.getPackageName());
        start(context, intent);
    }

    /** Opens the intent's data in the device's browser. */
    public static void openWithBrowser(Context context, Intent intent) {
        // Only the data goes across; the given intent's extras and flags do not, and any browser
        // may answer.
        start(context, new Intent(Intent.ACTION_VIEW, intent.getData()));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs NEW_TASK, or Android refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no matching activity, ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    /**
     * The asset's text, or null.
     */
    public static String readAssets(String name) {
        return FileUtil.readAsset(name);
    }
}
