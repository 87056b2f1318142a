package com.alibaba.wireless.core.util;

import android.content.Context;

import com.alibaba.analytics.utils.SystemUtils;
import com.alibaba.wireless.util.AppUtil;

public class Tools {

    /**
     * True in the app's main process, whose name is the package name.
     */
    public static boolean isUIProcess(Context context) {
        // The app's other processes have names such as package:suffix, so they give false.
        return context.getPackageName().equals(SystemUtils.getCurProcessName(context));
    }

    public static int dip2px(float dip) {
        float density = AppUtil.getApplication().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dip * density + 0.5f);
    }
}
