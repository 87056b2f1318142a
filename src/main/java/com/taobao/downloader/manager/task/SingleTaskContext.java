/*
 * Pairs a task with one request that asked for it.
 */
package com.taobao.downloader.manager.task;

public class SingleTaskContext {
    public SingleTask task;
    public TaskParam taskParam;

    public SingleTaskContext(SingleTask task, TaskParam taskParam) {
        this.task = task;
        this.taskParam = taskParam;
    }
}
