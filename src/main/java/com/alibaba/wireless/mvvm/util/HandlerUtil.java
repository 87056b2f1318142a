package com.alibaba.wireless.mvvm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs view updates on the main thread: at once when already there, else posted.
 */
public class HandlerUtil {
    private static final HandlerUtil INSTANCE = new HandlerUtil();
    /**
     * Bound to the main looper, not the current thread's, so it is correct even if first touched
     * off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HandlerUtil getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        // On the main thread the runnable runs before post returns, keeping order with the caller.
        // From other threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
