package com.ali.user.mobile.utils;

import android.content.Context;

import com.alipay.android.monitor.log.BehaviourIdEnum;
import com.alipay.android.monitor.log.LogAgent;
import com.alipay.android.monitor.log.LogItem;

/** Writes a click on a login page to the behaviour log. */
public class MonitorUtil {
    public static void writeLog(String seed, String viewId, String account, Context context) {
        LogItem item = new LogItem();
        // Every entry is recorded as CLICKED; seed and viewId are passed through as given.
        item.behaviourIdEnum = BehaviourIdEnum.CLICKED;
        item.viewID = viewId;
        item.seed = seed;
        LogAgent.writeLog(context, item);
    }
}
