package com.alibaba.wireless.nav.util;

import java.util.regex.Pattern;

/**
 * Matches a host or path against patterns in which "*" stands for any run of characters.
 */
public class UriMatch {

    /**
     * The first pattern that matches the whole text, or "" when none does.
     */
    public static String match(String text, String[] patterns) {
        if (text == null || patterns == null) {
            return "";
        }
        for (String pattern : patterns) {
            // String.matches must cover the whole text. The pattern is trimmed for matching, but
            // it is returned as written. Blank patterns are skipped.
            if (pattern != null && !pattern.trim().isEmpty() && text.matches(toRegex(pattern.trim()))) {
                return pattern;
            }
        }
        return "";
    }

    private static String toRegex(String pattern) {
        // Every part is quoted, so only "*" is special and "." is a plain dot. -1 keeps empty edge
        // parts: "*.a.b" splits into "" and ".a.b", giving ".*" plus the literal ".a.b", which
        // matches "x.a.b" and ".a.b".
        String[] parts = pattern.split("\\*", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        return regex.toString();
    }
}
