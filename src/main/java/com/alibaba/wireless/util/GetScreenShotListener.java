package com.alibaba.wireless.util;

/**
 * Receives the screenshot URLs of an uploaded video.
 */
public interface GetScreenShotListener {
    /**
     * The array always holds at least one URL, because RequestUrlsTask reports an empty list as
     * onFailed.
     */
    void onSuccess(String[] urls);

    void onFailed();
}
