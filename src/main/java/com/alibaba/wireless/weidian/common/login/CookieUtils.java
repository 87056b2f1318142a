/*
 * Parses a single Set-Cookie style string into a Cookie, and supplies the two helpers
 * CookieInjector uses to turn a Cookie into a target URL and to push already-expired cookies
 * forward. parseCookie walks the string by index: it skips leading spaces and splits out the NAME
 * and VALUE. It then loops over the attributes after the value, filling secure, expires, path and
 * domain. Parsing always stops after the first cookie, so anything after a top-level comma is
 * ignored.
 */
package com.alibaba.wireless.weidian.common.login;

import com.alibaba.wireless.core.util.Log;
import com.taobao.login4android.session.cookies.HttpDateTime;

public class CookieUtils {
    private static final char QUESTION_MARK = '?';

    private static final char PATH_DELIM = '/';

    private static final String PATH = "path";

    private static final String EXPIRES = "expires";

    private static final String MAX_AGE = "max-age";

    private static final String DOMAIN = "domain";

    private static final String SECURE = "secure";

    private static final String HTTP_ONLY = "httponly";

    // maximum 4K
    private static final int MAX_COOKIE_LENGTH = 4096;

    private static final char PERIOD = '.';

    private static final char QUOTATION = '\"';

    private static final char WHITE_SPACE = ' ';

    private static final String HTTPS = "https";


    private static final char SEMICOLON = ';';

    private static final char COMMA = ',';

    private static final char EQUAL = '=';

    private static final int SECURE_LENGTH = SECURE.length();

    private static final int HTTP_ONLY_LENGTH = HTTP_ONLY.length();

    public static Cookie parseCookie(String cookie) {
        int cur = 0, attrStart = 0, attrEnd = 0;
        Cookie parsedCookie = null;
        int semiColonIndex;
        int eqIndex;
        // A null argument throws NullPointerException here; an empty or all-space string never
        // creates a Cookie, so the method returns null.
        int len = cookie.length();
        while ((cur >= 0) && (cur < len)) {
            if (cookie.charAt(cur) == ' ') {
                cur++;
                continue;
            }
            semiColonIndex = cookie.indexOf(SEMICOLON, cur);
            eqIndex = cookie.indexOf(EQUAL, cur);
            parsedCookie = new Cookie();
            // pre check of cookies, if this cookie only has NAME, without
            // <VALUE> portion and '=' sign
            if ((semiColonIndex != -1 && semiColonIndex < eqIndex)
                    || eqIndex == -1) {
                // all attribute are attached after VALUE, if any
                if (semiColonIndex == -1) {
                    attrEnd = len;
                } else {
                    attrEnd = semiColonIndex;
                }
                // Example: "flag; Path=/" yields name "flag" with a null value, and attribute
                // parsing resumes at the semicolon.
                parsedCookie.name = cookie.substring(cur, attrEnd);
                parsedCookie.value = null;
                attrStart = attrEnd;
            }
            // this is NAME=VALUE parsing
            else {

                parsedCookie.name = cookie.substring(cur, eqIndex);

                // check if the VALUE has quotation
                if ((eqIndex < (len - 1)) && (cookie.charAt(eqIndex + 1) == QUOTATION)) {
                    // The closing quote is searched for from the character after the opening one,
                    // so a semicolon inside quotes does not end the value. The quotes stay in the
                    // value: a="x;y" gives a five-character value that includes both quotes.
                    int tempIndex = cookie.indexOf(QUOTATION, eqIndex + 2);
                    if (tempIndex != -1) {
                        semiColonIndex = cookie.indexOf(SEMICOLON, tempIndex);
                    } else {
                        // unterminated quotation
                        return null;
                    }
                } else {
                    semiColonIndex = cookie.indexOf(SEMICOLON, eqIndex);
                }
                if (semiColonIndex == -1) {
                    attrEnd = len;
                } else {
                    attrEnd = semiColonIndex;
                }

                // VALUE longer than MAX_COOKIE_LENGTH(4k) is cut,
                // no VALUE is tolerated as empty
                if ((attrEnd - eqIndex) > MAX_COOKIE_LENGTH) {
                    // Only the first MAX_COOKIE_LENGTH characters after '=' are kept, so a
                    // 5000-character value is cut to 4096.
                    parsedCookie.value = cookie.substring(eqIndex + 1,
                            eqIndex + 1 + MAX_COOKIE_LENGTH);
                } else if ((eqIndex + 1 == attrEnd) || (attrEnd < eqIndex)) {
                    parsedCookie.value = "";
                } else {
                    parsedCookie.value = cookie.substring(eqIndex + 1,
                            attrEnd);
                }

                // there are attributes followed with VALUE
                attrStart = attrEnd;
            }

            while ((attrStart >= 0) && (attrStart < len)) {
                if ((cookie.charAt(attrStart) == WHITE_SPACE)
                        || (cookie.charAt(attrStart) == SEMICOLON)) {
                    attrStart++;
                    continue;
                }
                // next cookies start
                else if (cookie.charAt(attrStart) == COMMA) {
                    // A comma leaves the attribute loop, and the outer break then ends parsing, so
                    // later cookies in the same string are never read.
                    attrStart++;
                    break;
                }
                // parse atrributes
                else {
                    // Matched case-insensitively as a prefix, and an '=' directly after the
                    // keyword is skipped. httponly is matched the same way but is only skipped,
                    // not stored.
                    if (((len - attrStart) >= SECURE_LENGTH)
                            && (cookie.substring(attrStart,
                            attrStart + SECURE_LENGTH))
                            .equalsIgnoreCase(SECURE)) {
                        attrStart += SECURE_LENGTH;
                        parsedCookie.secure = true;

                        // if there are more attributes
                        if (attrStart != len) {
                            if (cookie.charAt(attrStart) == EQUAL) {
                                attrStart++;
                            }
                            continue;
                        } else {
                            break;
                        }
                    } else if (((len - attrStart) >= HTTP_ONLY_LENGTH)
                            && (cookie.substring(attrStart,
                            attrStart + HTTP_ONLY_LENGTH))
                            .equalsIgnoreCase(HTTP_ONLY)) {
                        // is httponly, just throw out for compatibility
                        attrStart += HTTP_ONLY_LENGTH;
                        if (attrStart != len) {
                            if (cookie.charAt(attrStart) == EQUAL) {
                                attrStart++;
                            }
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        attrEnd = cookie.indexOf(EQUAL, attrStart);
                        int attrSep = cookie.indexOf(SEMICOLON, attrStart);
                        // When a semicolon comes before the next '=', this attribute has no value
                        // and is passed over. If no '=' remains at all, attrEnd is -1 and the else
                        // branch stops attribute parsing.
                        if (attrSep != -1 && attrSep < attrEnd) {
                            // attribute without value, skip to the next one
                            attrStart = attrSep;
                            continue;
                        }
                        int i = -1;
                        if (attrEnd > 0) {
                            String attrName = cookie.substring(attrStart, attrEnd)
                                    .toLowerCase();

                            // attrName is lower-cased, so attribute matching is case-insensitive;
                            // names other than max-age, expires, path and domain are consumed
                            // without effect.
                            if (attrName.equals(EXPIRES)) {
                                i = cookie.indexOf(COMMA, attrEnd);
                                // An expires value begins with a weekday and a comma. A comma
                                // within 10 characters of '=' is stepped over so it is not taken
                                // as the end of the value, yet the value itself still starts right
                                // after '='.
                                if ((i != -1) && (i - attrEnd) <= 10) {
                                    // Sat, 30-Oct-2010 09:14:43 GMT
                                    attrStart = i + 1;
                                }
                            }

                            // The value ends at the nearer of the next semicolon or comma, or at
                            // the end of the string if neither follows.
                            i = cookie.indexOf(SEMICOLON, attrStart);
                            int j = cookie.indexOf(COMMA, attrStart);
                            if (i == -1 && j == -1) {
                                attrStart = len;
                            } else if (i == -1) {
                                attrStart = j;
                            } else if (j == -1) {
                                attrStart = i;
                            } else {
                                attrStart = Math.min(i, j);
                            }
                            String attrValue = cookie.substring(attrEnd + 1, attrStart);
                            // A quoted value longer than two characters is reduced to the text
                            // between its first quote and the next one.
                            if (attrValue.length() > 2
                                    && attrValue.charAt(0) == QUOTATION
                                    && attrValue.indexOf(QUOTATION, 1) > 0) {
                                attrValue = attrValue.substring(1,
                                        attrValue.indexOf(QUOTATION, 1));
                            }
                            if (attrName.equals(MAX_AGE)) {
                                // convert max-age to expires
                                try {
                                    // max-age is in seconds, so max-age=60 sets expires to now
                                    // plus 60000 ms; an unparsable number is logged and leaves
                                    // expires unchanged.
                                    parsedCookie.expires = System
                                            .currentTimeMillis()
                                            + (long) 1000
                                            * Long.parseLong(attrValue);
                                } catch (NumberFormatException ne) {
                                    Log.e("cookie", "illegal format for max-age: " + attrValue);
                                }
                            } else if (attrName.equals(EXPIRES)) {
                                try {
                                    // A date that HttpDateTime rejects is logged and leaves
                                    // expires unchanged.
                                    parsedCookie.expires = HttpDateTime
                                            .parse(attrValue);
                                } catch (IllegalArgumentException e) {
                                    Log.e("cookie", "illegal format for expires: " + attrValue);
                                }
                            } else if (attrName.equals(PATH)) {
                                // An empty path is ignored, so any path set by an earlier
                                // attribute is kept.
                                if (attrValue.length() > 0) {
                                    parsedCookie.path = attrValue;
                                }
                            } else if (attrName.equals(DOMAIN)) {
                                // parse out Domain
                                int lastPeriod = attrValue.lastIndexOf(PERIOD);
                                // A domain whose only period is its first character, such as
                                // ".com", is rejected by setting domain to null.
                                if (lastPeriod == 0) {
                                    // tolerate only one period,
                                    parsedCookie.domain = null;
                                } else {
                                    // If the part after the last period parses as a number, the
                                    // value is treated as an IP address and domain is left unset.
                                    // Otherwise it is lower-cased and given a leading period, so
                                    // "Example.COM" becomes ".example.com".
                                    try {
                                        // parse out ip address string
                                        // begin from the last period
                                        // to its end.
                                        Integer.parseInt(attrValue.substring(lastPeriod + 1));
                                        // is ip address
                                    } catch (NumberFormatException ne) {
                                        // is not ip address
                                        // min domain requirement
                                        attrValue = attrValue.toLowerCase();
                                        if (attrValue.charAt(0) != PERIOD) {
                                            attrValue = PERIOD + attrValue;
                                            lastPeriod++;
                                        }
                                        parsedCookie.domain = attrValue;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // cookie parsing ends
            break;
        }
        return parsedCookie;
    }

    /**
     * An expiry already in the past, including the default 0, is replaced with now plus 4 hours
     * (14,400,000 ms); a future expiry is left as it is.
     */
    static void adjustExpiresTime(Cookie cookie) {
        long currenttime = System.currentTimeMillis();
        long cookietime = cookie.expires;
        if (currenttime > cookietime) {
            cookie.expires = currenttime + 4 * 60 * 60 * 1000;
        }
    }

    /**
     * Strips one leading period and prefixes the http scheme; the domain must be non-null, or
     * startsWith throws NullPointerException.
     */
    static String getHttpDomin(Cookie cookie) {
        String host = cookie.domain;
        if (host.startsWith(".")) {
            host = host.substring(1);
        }
        return "http://" + host;
    }
}
