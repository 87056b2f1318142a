/*
 * Stand-in for the behaviour monitor's LogAgent (outside code, not served): to the Android log.
 */
package com.alipay.android.monitor.log;

import android.content.Context;
import android.util.Log;

public class LogAgent {
    public static void writeLog(Context context, LogItem item) {
        Log.i("LogAgent", item.behaviourIdEnum + " " + item.viewID + " " + item.seed);
    }
}
