package com.alibaba.wireless.util;

public class HttpsUtil {

    /**
     * Gives a scheme-relative URL ("//host/path") the http scheme; other URLs are returned as
     * they are.
     */
    public static String fixUrlSchema(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
