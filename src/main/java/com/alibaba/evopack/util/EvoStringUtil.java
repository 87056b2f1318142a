package com.alibaba.evopack.util;

public class EvoStringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace alone is not empty.
        return s == null || s.length() == 0;
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        // trim removes every character up to and including space, so control characters also count
        // as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** Two nulls are equal; a null never equals a string. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
