/*
 * replace turns the source into text and rebuilds it one placeholder at a time with
 * appendReplacement and appendTail.
 */
package com.alibaba.wireless.nav.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills ${name} placeholders from a map; a name the map lacks stays as written.
 */
public class StrSubstitutor {

    /**
     * The name runs up to the first "}", so "${a}b}" looks up a.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final Map<String, String> values;

    public StrSubstitutor(Map<String, String> values) {
        this.values = values;
    }

    public String replace(Object source) {
        if (source == null) {
            // A null source gives null.
            return null;
        }
        Matcher m = PLACEHOLDER.matcher(source.toString());
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = values.get(m.group(1));
            // quoteReplacement keeps "$" and "\" in a value literal; unquoted, appendReplacement
            // would read them as group references or escapes.
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
