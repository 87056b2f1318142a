/*
 * Stand-in for login4android's SessionManager (outside code, not served): the signed-in session
 * (sid, ecode, user, tokens, expiry, extension JSON) kept in the "userinfo" preferences, its
 * cookies written to the WebView cookie store, and the trace of login events.
 */
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class SessionManager {
    private static SessionManager instance;
    private final SharedPreferences sp;

    private SessionManager(Context context) {
        sp = context.getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, null);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /** A sid whose expiry time (seconds) has not passed. */
    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(getSid()) && sp.getLong("sessionExpiredTime", 0) > System.currentTimeMillis() / 1000;
    }

    public void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink,
            String autoLoginToken, String ssoToken, String oneTimeToken, String[] cookies,
            String[] ssoDomainList, long expires, long loginTime) {
        onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, oneTimeToken, 0,
                null, cookies, ssoDomainList, expires, loginTime);
    }

    public void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink,
            String autoLoginToken, String ssoToken, String havanaSsoToken, long havanaSsoTokenExpiredTime,
            String extJson, String[] cookies, String[] ssoDomainList, long expires, long loginTime) {
        setSid(sid);
        setEcode(ecode);
        setNick(nick);
        setUserName(nick);
        setUserId(userId);
        setHeadPicLink(headPicLink);
        setLoginToken(autoLoginToken);
        setSsoToken(ssoToken);
        setOneTimeToken(havanaSsoToken);
        setHavanaSsoTokenExpiredTime(havanaSsoTokenExpiredTime);
        if (extJson != null) {
            setExtJson(extJson);
        }
        setSessionExpiredTime(expires);
        if (ssoDomainList != null) {
            put("ssoDomainList", TextUtils.join(",", ssoDomainList));
        }
        injectCookie(cookies, ssoDomainList);
    }

    /** Each Set-Cookie line goes to its own Domain, and to each domain of the list. */
    public void injectCookie(String[] cookies, String[] domains) {
        if (cookies == null) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        for (String cookie : cookies) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)domain=\\.?([^;\\s]+)").matcher(cookie);
            if (m.find()) {
                cm.setCookie("http://" + m.group(1), cookie);
            }
            if (domains != null) {
                for (String domain : domains) {
                    cm.setCookie("http://" + (domain.startsWith(".") ? domain.substring(1) : domain), cookie);
                }
            }
        }
        cm.flush();
    }

    public String[] getSsoDomainList() {
        String list = get("ssoDomainList");
        return TextUtils.isEmpty(list) ? null : list.split(",");
    }

    public void clearSessionOnlyCookie() {
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public void clearSessionInfo() {
        sp.edit().remove("sid").remove("ecode").remove("nick").remove("userName").remove("userId").remove("headPicLink")
                .remove("extJson").remove("sessionExpiredTime").remove("ssoDomainList").commit();
    }

    public void clearAutoLoginInfo() {
        sp.edit().remove("autoLoginToken").commit();
    }

    public void appendEventTrace(String event) {
        put("eventTrace", (getEventTrace() == null ? "" : getEventTrace()) + event);
    }

    public String getEventTrace() {
        return get("eventTrace");
    }

    public void removeEventTrace() {
        sp.edit().remove("eventTrace").commit();
    }

    public String getSid() { return get("sid"); }
    public void setSid(String v) { put("sid", v); }
    public String getEcode() { return get("ecode"); }
    public void setEcode(String v) { put("ecode", v); }
    public String getNick() { return get("nick"); }
    public void setNick(String v) { put("nick", v); }
    public String getUserName() { return get("userName"); }
    public void setUserName(String v) { put("userName", v); }
    public String getUserId() { return get("userId"); }
    public void setUserId(String v) { put("userId", v); }
    public String getHeadPicLink() { return get("headPicLink"); }
    public void setHeadPicLink(String v) { put("headPicLink", v); }
    public String getLoginToken() { return get("autoLoginToken"); }
    public void setLoginToken(String v) { put("autoLoginToken", v); }
    public String getSsoToken() { return get("ssoToken"); }
    public void setSsoToken(String v) { put("ssoToken", v); }
    public String getOneTimeToken() { return get("oneTimeToken"); }
    public void setOneTimeToken(String v) { put("oneTimeToken", v); }
    public String getExtJson() { return get("extJson"); }
    public void setExtJson(String v) { put("extJson", v); }

    public void setSessionExpiredTime(long seconds) {
        sp.edit().putLong("sessionExpiredTime", seconds).commit();
    }

    public long getHavanaSsoTokenExpiredTime() {
        return sp.getLong("havanaSsoTokenExpiredTime", 0);
    }

    public void setHavanaSsoTokenExpiredTime(long seconds) {
        sp.edit().putLong("havanaSsoTokenExpiredTime", seconds).commit();
    }
}
