package com.alibaba.wireless.core.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide thread pools: runNow starts the task at once on a normal-priority thread, runInBackground
 * on a low-priority one. Both grow as needed, so tasks that wait on other tasks cannot starve.
 */
public class AliThreadPool {

    /**
     * Cached pools have no thread limit and reuse idle threads, so a burst of tasks gets a thread
     * for each.
     */
    private static final ExecutorService NOW = Executors.newCachedThreadPool(factory("ali-now", Thread.NORM_PRIORITY));
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(factory("ali-bg", Thread.MIN_PRIORITY));

    private static ThreadFactory factory(final String name, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are numbered per pool, for example ali-now-1, ali-now-2.
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads never keep the process's VM alive on their own.
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        };
    }

    public static Future<?> runNow(Runnable task) {
        // An exception thrown by the task is kept in the returned Future. Only Future.get rethrows
        // it.
        return NOW.submit(task);
    }

    public static <T> Future<T> runNow(Callable<T> task) {
        return NOW.submit(task);
    }

    public static Future<?> runInBackground(Runnable task) {
        return BACKGROUND.submit(task);
    }
}
