package com.alibaba.wireless.windvane.util;

import java.net.URLConnection;

/**
 * Splits URLs by index, without building Uri objects, for request interception.
 */
public class UriUtils {

    /**
     * {hostStart, hostEnd, pathStart, pathEnd, queryStart, queryEnd}: for
     * "storage://album/12.jpeg?type=o" the host is "album", the path "/12.jpeg" and the query
     * "type=o". Missing parts are empty ranges.
     */
    public static int[] urlStringToSimpleUriPartIndexes(String url) {
        // Without "://" the host is taken to start at index 0.
        int scheme = url.indexOf("://");
        int hostStart = scheme < 0 ? 0 : scheme + 3;
        // Everything from '#' on is cut off, so a '?' or '/' inside the fragment is not seen.
        int fragment = url.indexOf('#', hostStart);
        int end = fragment < 0 ? url.length() : fragment;
        int query = url.indexOf('?', hostStart);
        if (query < 0 || query > end) {
            query = end;
        }
        int path = url.indexOf('/', hostStart);
        if (path < 0 || path > query) {
            path = query;
        }
        // Skips the '?' itself; with no query the range is the empty end..end.
        int queryStart = query < end ? query + 1 : end;
        return new int[] {hostStart, path, path, query, queryStart, end};
    }

    /**
     * The MIME type that the path's extension names; null when unknown.
     */
    public static String getMime(String url, int[] partIndexes) {
        // Only the path is passed, so the query cannot change the guessed type.
        return URLConnection.guessContentTypeFromName(url.substring(partIndexes[2], partIndexes[3]));
    }
}
