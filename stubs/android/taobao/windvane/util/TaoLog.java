/*
 * Stand-in for WindVane's TaoLog (outside code, not served): debug lines to the Android log while
 * the switch is on.
 */
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    private static volatile boolean on;

    public static void setLogSwitcher(boolean open) {
        on = open;
    }

    public static boolean getLogStatus() {
        return on;
    }

    public static void d(String tag, String msg) {
        if (on) {
            Log.d(tag, msg);
        }
    }
}
