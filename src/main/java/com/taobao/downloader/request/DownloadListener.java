package com.taobao.downloader.request;

import com.taobao.downloader.manager.task.SingleTask;

/**
 * A caller's listener for the tasks of one request.
 */
public interface DownloadListener {
    /** A task ended: success, errorCode, errorMsg and storeFilePath tell how. */
    void onResult(SingleTask task);

    void onDownloadStateChange(String url, boolean isDownloading);

    void onProgress(long bytes);

    /** The network type keeps the request's tasks waiting; the callback says whether the param changed. */
    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    /**
     * The listener answers through this, possibly later. true means the request's Param was
     * changed.
     */
    interface NetworkLimitCallback {
        void hasChangeParams(boolean flag);
    }
}
