package com.ali.user.mobile.utils;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/** Loads a picture (check code, head image) from its URL; null when it can't be had. */
public class DrawableUtil {
    public static Drawable getDrawableFromUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Blocks on the network; any exception, a malformed URL included, ends in null.
            InputStream in = new URL(url).openStream();
            try {
                return Drawable.createFromStream(in, url);
            } finally {
                // Closed also when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
