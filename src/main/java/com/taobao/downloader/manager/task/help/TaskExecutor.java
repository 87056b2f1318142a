package com.taobao.downloader.manager.task.help;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the rank-and-dispatch passes one after another on one thread.
 */
public class TaskExecutor {
    /**
     * With one thread, passes never overlap while they share the ranker's lists.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }
}
