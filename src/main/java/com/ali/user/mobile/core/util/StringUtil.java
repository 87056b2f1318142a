/*
 * String checks. isEmpty counts only null and zero length, while isBlank also counts
 * whitespace-only text such as "  ".
 */
package com.ali.user.mobile.core.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
