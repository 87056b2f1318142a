package com.ali.user.mobile.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the member SDK's blocking work off the main thread. */
public class BackgroundExecutor {
    /**
     * A cached pool starts a new thread whenever all threads are busy, so tasks never wait behind
     * each other. Idle threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
