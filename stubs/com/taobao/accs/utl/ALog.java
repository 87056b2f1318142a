/*
 * Stand-in for the ACCS channel SDK's logger (outside code, not served): to the Android log
 * while printing is on.
 */
package com.taobao.accs.utl;

import android.util.Log;

public class ALog {
    private static volatile boolean printLog = true;

    /** The stand-in never logs through TLog. */
    public static void setUseTlog(boolean useTlog) {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, msg);
        }
    }
}
