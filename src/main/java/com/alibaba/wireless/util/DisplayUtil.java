package com.alibaba.wireless.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion from the application's display metrics.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return AppUtil.getApplication().getResources().getDisplayMetrics();
    }

    public static int dipToPixel(float dip) {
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
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
