package com.alibaba.wireless.util;

/**
 * Where an upload task stands.
 */
public enum UploadStatus {
    UNSTARTED, STARTED, PAUSED, FINISHED
}
