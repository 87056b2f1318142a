package com.alibaba.wireless.util;

/**
 * What an upload task reports, from its own thread.
 */
public interface UploadStatusListener {
    /**
     * The callbacks run on the task's thread, so they must post to the main thread before touching
     * views.
     */
    void onStart();

    void onPause();

    void onFinish(String uploadId);

    /** Progress from 0 to 1000. */
    void onProgress(int progress);

    void onError(int error);
}
