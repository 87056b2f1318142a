package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.SingleTask;

public interface IListener {
    /** Bytes of the file on disk so far. */
    void onProgress(long current);

    /**
     * DMDownloader calls it once, after the task's result fields are set.
     */
    void onResult(SingleTask task);
}
