package com.alibaba.wireless.nav;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.util.AliOnLineSettings;

/**
 * Uri title 相关工具类，主要放置logic
 */
public class UrlTitleUtil {
    private static UrlTitleUtil instance = null;

    private static final String URL_TITLE_WHITE = "url_withtitle_white";

    public static synchronized UrlTitleUtil getInstance() {
        if (instance == null) {
            instance = new UrlTitleUtil();
        }
        return instance;
    }

    /**
     * 根据在线规则，获取需要显示title的url列表
     * 
     * @return
     */
    public JSONArray getTitleRule() {
        String splitRule = AliOnLineSettings.instance().getOnlineEnvStr(URL_TITLE_WHITE);
        return JSONArray.parseArray(splitRule);
    }

    /**
     * 对包含在URL_TITLE_WHITE列表中的url进行预处理,generate new Uri
     * 
     * @param uri
     * @return
     */
    public Uri disposedUrl(Uri uri) {
        JSONArray array = getTitleRule();
        // With no whitelist array, the URI is returned unchanged.
        if (array != null) {
            String url = uri.toString();
            String fragment = uri.getEncodedFragment();
            if (fragment != null) {
                url = url.substring(0, url.length() - fragment.length() - 1);
            }
            String host = uri.getHost();
            if (array.contains(getRawUrl(uri))) {
                // The flags start with "?" only on a hierarchical URI without query parameters;
                // otherwise they are appended after "&&".
                if (!uri.isOpaque() && (uri.getQueryParameterNames() == null || uri.getQueryParameterNames().size() == 0)) {
                    url += "?__showtype__=withhead&&__showtitle__=" + host;
                } else {
                    url += "&&__showtype__=withhead&&__showtitle__=" + host;
                }
                uri = Uri.parse(fragment == null ? url : url + "#" + fragment);
            } else if (host != null && !host.contains("wholesale.example")) {
                if (!uri.isOpaque() && (uri.getQueryParameterNames() == null || uri.getQueryParameterNames().size() == 0)) {
                    url += "?__showtype__=withhead";
                } else {
                    url += "&&__showtype__=withhead";
                }
                uri = Uri.parse(fragment == null ? url : url + "#" + fragment);
            }
        }
        return uri;
    }

    /**
     * 返回原始的url
     * 
     * @param uri
     * @return
     */
    public String getRawUrl(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    /**
     * 判断请求是否属于webapp产生
     * 
     * @param host
     * @return
     */
    private boolean isWebAppHost(String host) {
        // Matches any of six fixed hosts, ignoring case.
        if ("h5.m.market.example".equalsIgnoreCase(host) || "wapp.wapa.market.example".equalsIgnoreCase(host)
                || "h5.wapa.market.example".equalsIgnoreCase(host) || "wapp.m.market.example".equalsIgnoreCase(host)
                || "h5.waptest.market.example".equalsIgnoreCase(host) || "wapp.waptest.market.example".equalsIgnoreCase(host)) {
            return true;
        }
        return false;
    }

    public boolean isNoNeedTitle(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque()) {
                String isExittitle = uri.getQueryParameter("__existtitle__");
                // Only the exact value "1", in any case, counts; opaque URIs never do.
                if ("1".equalsIgnoreCase(isExittitle)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNeedRefreshTitle(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque()) {
                String showType = uri.getQueryParameter("__showtype__");
                String showTitle = uri.getQueryParameter("__showtitle__");
                // True for a URL that has __showtype__ but no __showtitle__, which is the form
                // disposedUrl builds for non-whitelisted hosts.
                if (!TextUtils.isEmpty(showType) && TextUtils.isEmpty(showTitle)) {
                    return true;
                }
            }
        }
        return false;
    }

}
