/*
 * Runs tasks on one shared cached thread pool, which makes threads on demand and reuses idle ones.
 */
package com.alipay.android.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalExcutorUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void excutor(Runnable task) {
        EXECUTOR.execute(task);
    }
}
