package com.alibaba.wireless.mvvm.util;

public class StringUtil {

    /** Whether the string starts with one of the schemes/prefixes. */
    public static boolean containHost(String value, String[] hosts) {
        // A null value matches nothing, and an empty entry in hosts matches every non-null value.
        if (value == null) {
            return false;
        }
        for (String host : hosts) {
            if (value.startsWith(host)) {
                return true;
            }
        }
        return false;
    }
}
