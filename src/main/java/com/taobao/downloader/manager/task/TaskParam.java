package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One caller's request: its param, listener and the id used to modify it.
 */
public class TaskParam {
    public static final int STATUS_RUN = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_CANCEL = 2;

    /**
     * Shared by all requests, so ids are unique within the process and start at 1; 0 is never
     * given.
     */
    private static final AtomicInteger LAST_ID = new AtomicInteger();

    /** Known at once, so the caller can modify the request right after adding it. */
    public final int taskId = LAST_ID.incrementAndGet();
    /**
     * Only STATUS_RUN requests can get a task downloaded; paused ones are skipped by the ranker.
     */
    public int status = STATUS_RUN;
    public Param userParam;
    public DownloadListener listener;
    public List<Item> inputItems;

    public TaskParam(Param userParam, DownloadListener listener) {
        this.userParam = userParam;
        this.listener = listener;
    }
}
