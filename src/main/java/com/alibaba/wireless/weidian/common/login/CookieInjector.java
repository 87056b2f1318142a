/*
 * Copies the current login session into the WebView cookie store so web pages see the same session
 * as the app. init registers a login listener, and every login outcome calls injectorCookie.
 * injectorCookie writes three cookies (the session id under two names plus a device/platform extra
 * value) for each qualifying whitelisted domain and for one fixed domain, then syncs the store.
 * Each cookie passes through addCookie, which uses CookieUtils to derive its URL and correct its
 * expiry before handing it to CookieManager.
 */
package com.alibaba.wireless.weidian.common.login;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

public class CookieInjector {
    private static final String COOKIE_APP_EXTRA_KEY = "_app_extra";
    private static final String COOKIE_SID_KEY = "_wap_session_id_";
    /**
     * Added to the current epoch milliseconds in getDomainCookie; because it is positive, the
     * resulting expiry is still ahead of now when adjustExpiresTime checks it.
     */
    private static final long COOKIE_EXPIRE_TIME = 1471228928L;
    private static final String SESSION_ID = "sid";
    private static final String DOMAIN_1688 = ".1688.com";
    private static final String DOMAIN_TB = ".taobao.com";

    public static void init() {
        AliMemberService memberService = ServiceManager.get(AliMemberService.class);
        // Without the member service no listener is registered, and cookies are injected only when
        // injectorCookie is called directly.
        if (memberService != null) {
            memberService.addLoginListener(new LoginListener() {
                @Override
                public void success() {
                    injectorCookie();
                }

                @Override
                public void failured() {
                    injectorCookie();
                }

                @Override
                public void cancel() {
                    injectorCookie();
                }

                @Override
                public void weedout() {
                    injectorCookie();
                }

                @Override
                public boolean isOnlyCallback() {
                    return false;
                }
            });
        }
    }

    public synchronized static void injectorCookie() {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
        // been called first; synchronized keeps two injections from interleaving their writes
        // before the sync.
        CookieSyncManager syncManager = CookieSyncManager.getInstance();
        addWhiteListSessionCookie();
        add1688Cookie();
        syncManager.sync();
    }

    private static void addWhiteListSessionCookie() {
        String[] whiteDomains = Nav.getWhiteList();
        for (String domain : whiteDomains) {
            // Empty entries are skipped, and so are domains containing either fixed domain; the
            // first fixed domain gets its cookies from add1688Cookie instead.
            if (TextUtils.isEmpty(domain)
                    || domain.indexOf(DOMAIN_1688) >= 0
                    || domain.indexOf(DOMAIN_TB) >= 0) {
                continue;
            }
            String wapSessionID = LoginStorage.getInstance().getSid();
            addCookie(getDomainCookie(domain, COOKIE_SID_KEY, wapSessionID));
            addCookie(getDomainCookie(domain, COOKIE_APP_EXTRA_KEY, getExtraCookie()));
            // The first cookie receives the raw session id, which may be null; only the plain sid
            // cookie has null replaced by an empty string.
            wapSessionID = wapSessionID == null ? "" : wapSessionID;
            addCookie(getDomainCookie(domain, SESSION_ID, wapSessionID));
        }
    }

    private static void add1688Cookie() {
        String wap_session_id = LoginStorage.getInstance().getSid();
        addCookie(getDomainCookie(DOMAIN_1688, COOKIE_SID_KEY, wap_session_id));
        addCookie(getDomainCookie(DOMAIN_1688, COOKIE_APP_EXTRA_KEY, getExtraCookie()));
        wap_session_id = wap_session_id == null ? "" : wap_session_id;
        addCookie(getDomainCookie(DOMAIN_1688, SESSION_ID, wap_session_id));
    }

    private static void addCookie(Cookie cook) {
        // 修正cookie中domain字段的格式，生成放置cookie的uri
        String url = CookieUtils.getHttpDomin(cook);
        // 已过期的cookie调整过期时间
        CookieUtils.adjustExpiresTime(cook);
        // 将cookie置入CookieManager
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie(url, cook.toString());
    }

    private static Cookie getDomainCookie(String domain, String name, String value) {
        Cookie cook = new Cookie();
        cook.domain = domain;
        cook.path = "/";
        cook.name = name;
        cook.value = value;
        cook.expires = System.currentTimeMillis() + COOKIE_EXPIRE_TIME;
        return cook;
    }

    private static String getExtraCookie() {
        StringBuffer buffer = new StringBuffer();
        // Pipe-joined device id, platform name and two fixed values.
        buffer.append(DeviceIDManager.getInstance().getDeviceID(AppUtil.getApplication())).append("|")
                .append("Android").append("|").append("19997").append("|")
                .append("5.0.0");
        return buffer.toString();
    }

}
