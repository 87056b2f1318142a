/*
 * Stand-in for the AppMonitor SDK (outside code, not served): keeps the registered monitor points
 * and writes stats and alarms to the Android log instead of uploading them.
 */
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    private static final Map<String, MeasureSet> POINTS = new ConcurrentHashMap<String, MeasureSet>();
    private static volatile int sampling = 10000;

    public static void setSampling(int value) {
        sampling = value;
    }

    public static void enableLog(boolean enable) {
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        POINTS.put(module + "/" + monitorPoint, measures);
    }

    public static class Stat {
        private static final Map<String, Long> STARTS = new ConcurrentHashMap<String, Long>();

        public static void begin(String module, String monitorPoint, String measure) {
            STARTS.put(module + "/" + monitorPoint + "/" + measure, System.currentTimeMillis());
        }

        public static void end(String module, String monitorPoint, String measure) {
            Long start = STARTS.remove(module + "/" + monitorPoint + "/" + measure);
            if (start != null) {
                Log.d("AppMonitor", module + "/" + monitorPoint + " " + measure + "=" + (System.currentTimeMillis() - start));
            }
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet values) {
            Log.d("AppMonitor", module + "/" + monitorPoint + " " + values);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            Log.d("AppMonitor", module + "/" + monitorPoint + " success");
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            Log.d("AppMonitor", module + "/" + monitorPoint + " fail " + errorCode + " " + errorMsg);
        }
    }
}
