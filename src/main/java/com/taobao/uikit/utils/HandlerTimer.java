package com.taobao.uikit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every interval while started; the first run comes one interval
 * after start().
 */
public class HandlerTimer {
    /**
     * The main looper makes the task run on the main thread whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final Runnable task;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The check drops a tick that was already running when stop was called.
            if (running) {
                task.run();
                // Rescheduled after the task finishes, so the interval counts from the end of each
                // run.
                handler.postDelayed(this, interval);
            }
        }
    };

    public HandlerTimer(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    public void start() {
        // A second start does not double the rate.
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        // start may be called again afterwards.
        handler.removeCallbacks(tick);
    }
}
