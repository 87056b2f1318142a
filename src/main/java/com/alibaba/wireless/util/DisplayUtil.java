/*
 * Screen measures are read fresh on each call from the display metrics of AppUtil's application,
 * so AppUtil.setApplication must have run first; compressImage also caps a bitmap's JPEG size.
 */
package com.alibaba.wireless.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Screen sizes and dp conversion from the application's display metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppUtil.getApplication().getResources().getDisplayMetrics();
    }

    public static int dipToPixel(float dip) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, giving
        // 28 px rather than 27.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = AppUtil.getApplication().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and that gives a height of
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The picture as a JPEG of at most maxKb kilobytes (quality lowered in steps), decoded again. */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 100, 90, ... to 10 at most; if even quality 10 exceeds maxKb, that
        // result is returned anyway, and maxKb of 0 or below always runs down to 10.
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The result is a new bitmap decoded from the JPEG bytes, not the image passed in.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
