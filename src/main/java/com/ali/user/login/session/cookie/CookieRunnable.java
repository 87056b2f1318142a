package com.ali.user.login.session.cookie;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.init.InsertCookieInit;
import com.ali.user.mobile.core.log.AliUserLog;

/** Writes the signed visit cookie for the login's domains at once, as InsertCookieInit does later. */
public class CookieRunnable {
    public static void injectLoginCookie() {
        // Environment type 3 takes insertUrls; any other value takes the daily list.
        String[] domains = DataProviderFactory.getDataProvider().getEnvType() == 3
                ? InsertCookieInit.insertUrls : InsertCookieInit.insertUrlsDaily;
        for (String domain : domains) {
            // Each domain has its own try, so one failed write does not stop the rest.
            try {
                InsertCookieInit.synCookies(domain);
            } catch (Exception e) {
                AliUserLog.e("CookieRunnable", e);
            }
        }
    }
}
