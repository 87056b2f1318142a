package com.alibaba.wireless.update.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxy;

/**
 * Hands the update SDK its "common_logger": debug lines go to the Android log in a debuggable
 * build only.
 */
public class LoggerServiceProxy implements ServiceProxy {
    private final ILogger logger;

    public LoggerServiceProxy(Context context) {
        // This is read once here, so the flag is fixed for the logger's whole life and a release
        // build logs nothing.
        final boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logger = new ILogger() {
            @Override
            public void logd(String tag, String msg) {
                if (debuggable) {
                    Log.d(tag, msg);
                }
            }
        };
    }

    @Override
    public Object getService(String name) {
        // Any name but "common_logger" gives null, and the same logger instance is returned every
        // time.
        return "common_logger".equals(name) ? logger : null;
    }
}
