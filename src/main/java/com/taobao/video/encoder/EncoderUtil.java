package com.taobao.video.encoder;

public class EncoderUtil {
    /** Starts the task on a new thread unless the given thread still runs; returns the running one. */
    public static Thread startThread(Thread thread, Runnable task) {
        // A live thread is returned as it is, so a repeated call does not start the task twice. A
        // null or finished thread is replaced.
        if (thread != null && thread.isAlive()) {
            return thread;
        }
        Thread started = new Thread(task);
        started.start();
        return started;
    }
}
