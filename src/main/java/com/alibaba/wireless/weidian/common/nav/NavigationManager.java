/*
 * Converts URLs into Android intents and passes URLs to the Nav router. getIntentByUrl reads a
 * URL's host and last path segment and dispatches on that segment. A wap segment goes to getIntent
 * in wap mode, out yields null, plugin goes to getPluginIntent, and any other segment goes to
 * getIntent in normal mode. getIntent sets ACTION_PREFIX plus the segment as the action and copies
 * query pairs into extras. getInstance hands out one lazily created shared instance.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;

public class NavigationManager {
    /**
     * 打开导航活动的统一实现方法
     */
    public void startActivity(String url) {
        // String.valueOf turns a null url into the text "null", so Uri.parse always receives a
        // non-null string.
        Nav.from(null).to(Uri.parse(String.valueOf(url)));
    }
    public void startActivity(String url, String clickId) {
        Nav.from(null).to(Uri.parse(String.valueOf(url)));
    }
    private static final String TAG = "NavigationManager";
    private static final String DOMAIN_URL = "domain";
    private static final String EXCEPT_PATH_WAP = "wap";
    private static final String EXCEPT_PATH_OUT = "out";
    private static final String EXCEPT_PATH_PLUGIN = "plugin";
    private static final String ENTRY_URL = "entry_url";
    private static final String CART_Model = "cartModel";
    private static final String CLICK_ID = "clickId";
    private static final String LOGISTICS_MODEL = "logisticsModel";
    private static final String RUSH_PRODUCT_Model = "rushProductModel";
    private static NavigationManager mNavigationManager;

    public static NavigationManager getInstance() {
        if (mNavigationManager == null) {
            mNavigationManager = new NavigationManager();
        }
        return mNavigationManager;
    }

    /**
     * Returns null for an empty URL, a URL with no host or no last path segment, or an out
     * segment; a plugin segment yields whatever getPluginIntent returns. For example, a URL with a
     * host and path /a/offerlist?id=5 yields action ACTION_PREFIX plus offerlist, with extra id
     * set to 5.
     */
    public Intent getIntentByUrl(String url) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                String path = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(path)) {
                    if (EXCEPT_PATH_WAP.equals(path)) {
                        intent = getIntent(uri, url, path, EXCEPT_PATH_WAP);
                    } else if (!EXCEPT_PATH_OUT.equals(path)) {
                        if (EXCEPT_PATH_PLUGIN.equals(path)) {
                            intent = getPluginIntent(uri);
                        } else {
                            intent = getIntent(uri, url, path, "");
                        }

                    }
                }
            }

        }
        return intent;
    }

    private Intent getIntent(Uri uri, String url, String path, String type) {
        Intent intent = new Intent();
        // Binding the intent to this app's package makes it resolve only among the app's own
        // components.
        intent.setPackage(AppUtil.getApplication().getPackageName());
        intent.setAction(Actions.ACTION_PREFIX + path);
        String queryString = uri.getQuery();
        if (!TextUtils.isEmpty(queryString)) {
            // The query is split on & and each item on =. Items that do not split into exactly two
            // parts, such as flag or a=b=c, are dropped. Values come from uri.getQuery, which
            // returns the query already decoded.
            String[] array = queryString.split("&");
            for (String item : array) {
                if (!TextUtils.isEmpty(item)) {
                    if (EXCEPT_PATH_WAP.equals(type)) {
                        // In wap mode, an item starting with entry_url ends parsing. Everything
                        // after the last entry_url in the raw url, skipping one character for the
                        // =, becomes the value, so a nested URL keeps its own & and = intact. For
                        // example, wap?t=a&entry_url=x?y=1&z=2 gives extras t=a and
                        // entry_url=x?y=1&z=2. Pairs after it are not read.
                        if (item.startsWith(ENTRY_URL)) {
                            int index = url.lastIndexOf(ENTRY_URL) + ENTRY_URL.length() + 1;
                            String valueStr = "";
                            if (url.length() > index) {
                                valueStr = url.substring(index);
                                valueStr = valueStr.trim();
                                intent.putExtra(ENTRY_URL,  valueStr);
                            }
                            return intent;
                        }
                    }
                    String[] keyValues = item.split("=");
                    if (keyValues != null && keyValues.length == 2) {
                        String key = keyValues[0];
                        // In wap mode, a tag=plugin pair switches the action to the web view
                        // action, and tag is still added as an extra below.
                        if (EXCEPT_PATH_WAP.equals(type) && "tag".equals(key) && ("plugin".equals(keyValues[1]))) {
                            if (DOMAIN_URL.equals(key)) {
                                key = "domain";
                            }
                            intent.setAction(Actions.ACTION_WEB_VIEW_ACTIVITY);
                        }
                        String value = keyValues[1];
                        value = "" + value;
                        value = value.trim();
                        intent.putExtra(key, value);
                    }
                }
            }
        }

        return intent;
    }

    /**
     * Returns the value of the first clickId pair, with the key matched ignoring case. Returns an
     * empty string when the query is empty or has no such two-part pair.
     */
    private String getClickID(String url) {
        String clickID = "";
        Uri uri = Uri.parse(url);
        String queryString = uri.getQuery();
        if (!TextUtils.isEmpty(queryString)) {
            String[] item = queryString.split("&");
            for (String itemStr : item) {
                if (!TextUtils.isEmpty(itemStr)) {
                    String[] keyValues = itemStr.split("=");
                    if (keyValues != null && keyValues.length == 2) {
                        if (CLICK_ID.equalsIgnoreCase(keyValues[0])) {
                            clickID = keyValues[1];
                            break;
                        }
                    }
                }
            }
        }
        return clickID;
    }

    /**
     * 获取插件的intent，目前没有插件，始终返回null
     *
     * @param uri 页面来源的地址
     */
    private Intent getPluginIntent(Uri uri) {
        return null;
    }
}
