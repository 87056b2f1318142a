package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.SingleTask;

public interface IDownloader {
    /** Downloads the task on the calling thread and reports through the listener. */
    void download(SingleTask task, IListener listener);

    /**
     * Pause and cancel are meant for another thread while download blocks.
     */
    void pause();

    void cancel();
}
