/*
 * Stand-in for the old statistics SDK's TBS (outside code, not served): events go to the Android
 * log.
 */
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class TBS {

    public static class Adv {
        public static void ctrlClicked(CT type, String name, String... args) {
            Log.d("TBS", "click " + type + " " + name + " " + Arrays.toString(args));
        }
    }

    public static class Page {
        public static void itemSelected(CT type, String page, int position) {
            Log.d("TBS", "select " + type + " " + page + " " + position);
        }
    }

    public static class Ext {
        public static void commitEvent(String eventId, Properties properties) {
            Log.d("TBS", "event " + eventId + " " + properties);
        }

        public static void commitEvent(int eventId, Object content) {
            Log.d("TBS", "event " + eventId + " " + content);
        }

        public static void commitEventBegin(String eventId, Properties properties) {
            Log.d("TBS", "begin " + eventId + " " + properties);
        }

        public static void commitEventEnd(String eventId, Properties properties) {
            Log.d("TBS", "end " + eventId + " " + properties);
        }
    }
}
