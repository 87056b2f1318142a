package com.alibaba.wireless.core.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.wireless.util.AppUtil;

/**
 * App-wide flags.
 */
public class Global {

    /**
     * True when the running app is a debuggable build.
     */
    public static boolean isDebug() {
        Application app = AppUtil.getApplication();
        // False while AppUtil has no application, and in builds that are not debuggable.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
