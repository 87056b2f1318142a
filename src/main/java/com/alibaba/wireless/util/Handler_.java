/*
 * Lazy singleton Handler bound to the main looper, so posted Runnables run on the UI thread
 * whichever thread posts them.
 */
package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared handler of the main (UI) thread.
 */
public class Handler_ extends Handler {

    private static Handler_ instance;

    private Handler_() {
        super(Looper.getMainLooper());
    }

    public static synchronized Handler_ getInstance() {
        if (instance == null) {
            instance = new Handler_();
        }
        return instance;
    }
}
