/*
 * Holds one cookie's attributes and renders them as a Set-Cookie style string that CookieInjector
 * hands to the WebView cookie store.
 */
package com.alibaba.wireless.weidian.common.login;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Cookie {
    public String name;

    public String value;

    public String domain;

    public String path;

    /**
     * Epoch milliseconds, which toString formats in GMT.
     */
    public long expires;

    /**
     * Not written by toString, so it has no effect on the emitted string.
     */
    public boolean secure;


    /**
     * 按 Set-Cookie 格式输出：name=value; Domain=...; Expires=...; Path=...
     * Expires 的格式为 "Wdy, DD-Mon-YYYY HH:MM:SS GMT"。
     */
    public String toString() {
        String name = this.name;
        String value = this.value;
        String domain = this.domain;
        // A new formatter on every call means concurrent toString calls never share
        // SimpleDateFormat state.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        String temp = DATE_FORMAT.format(expires);

        return name + "=" + value + "; Domain=" + domain + "; Expires=" + temp + "; Path=" + path;
    }
}
