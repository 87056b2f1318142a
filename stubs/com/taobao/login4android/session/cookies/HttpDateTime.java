/*
 * Stand-in for login4android's HttpDateTime (outside code, not served): reads the date of a
 * cookie's expires attribute (RFC 1123, RFC 850 or asctime form) as milliseconds.
 */
package com.taobao.login4android.session.cookies;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class HttpDateTime {
    private static final String[] FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz",
            "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"};

    public static long parse(String timeString) throws IllegalArgumentException {
        for (String format : FORMATS) {
            SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return f.parse(timeString.trim()).getTime();
            } catch (ParseException e) {
                // next form
            }
        }
        throw new IllegalArgumentException(timeString);
    }
}
