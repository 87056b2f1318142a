package com.alibaba.wireless.ut.util;

public class CamelCaseUtil {

    /**
     * Host and path of the URL as one camel-case word, for use as a page name: the scheme, query
     * and fragment are dropped, e.g. "http://m.shop.com/order/list.htm?x=1" gives
     * "mShopComOrderListHtm". Null gives null.
     */
    public static String urlToCamelCase(String url) {
        if (url == null) {
            return null;
        }
        // The scheme is stripped first, then everything from the first ? or #. The "//" left
        // behind is split away like any other separator.
        String s = url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*:", "").replaceFirst("[?#].*$", "");
        StringBuilder sb = new StringBuilder();
        for (String word : s.split("[^A-Za-z0-9]+")) {
            // A leading separator makes split return an empty first word.
            if (word.isEmpty()) {
                continue;
            }
            // Only the first letter of the first word is lowered; the rest of every word keeps its
            // case.
            sb.append(sb.length() == 0 ? word.substring(0, 1).toLowerCase() : word.substring(0, 1).toUpperCase());
            sb.append(word.substring(1));
        }
        return sb.toString();
    }
}
