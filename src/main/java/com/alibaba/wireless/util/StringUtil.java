package com.alibaba.wireless.util;

/**
 * String tests.
 */
public class StringUtil {

    /** Whether s starts with prefix, letter case ignored; false when either is null. */
    public static boolean isStartWithIgnoreCase(String s, String prefix) {
        // regionMatches returns false when the prefix is longer than s, so nothing throws.
        return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
