package com.alibaba.wireless.util;

/**
 * An upload's status shared between the view that starts it and the task that runs it.
 */
public class UploadStatusWrapper {
    /**
     * The field is volatile, so a change made on one thread is seen at once by the other.
     */
    private volatile UploadStatus uploadStatus;

    public UploadStatusWrapper(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
