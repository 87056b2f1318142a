package com.ali.user.mobile.core.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs on the main thread: at once when already there, else posted. */
public class MainThreadExecutor {
    public static void execute(Runnable runnable) {
        // On the main thread the runnable runs before execute returns. From any other thread it
        // runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
