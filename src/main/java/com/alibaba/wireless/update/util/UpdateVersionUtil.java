package com.alibaba.wireless.update.util;

/**
 * Compares dotted version names ("1.10.2") part by part as numbers; a missing part counts 0.
 */
public class UpdateVersionUtil {

    /** The newest version is later than the current one. */
    public static boolean needUpdate(String current, String newest) {
        if (newest == null) {
            return false;
        }
        // A null current counts as all zeros, so any newest with a non-zero part is later.
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = newest.split("\\.");
        // For example, "1.10" against "1.9" compares 10 with 9, so an update is needed. "1.0"
        // against "1" is equal, so none is needed.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    /** The part's leading digits, 0 when it has none. */
    private static long number(String part) {
        int end = 0;
        // The part is capped at 18 digits so parseLong cannot overflow; "2rc1" reads as 2.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
