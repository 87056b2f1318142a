/*
 * Records once, from the application flags, whether the app is a debuggable build. isDebug stays
 * false until init runs with a non-null context.
 */
package com.ali.user.mobile.core.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Whether the app is a debuggable build. */
public class Debuggable {
    private static boolean debug;

    public static void init(Context context) {
        debug = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
