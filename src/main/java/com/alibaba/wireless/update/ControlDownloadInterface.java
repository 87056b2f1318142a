/*
 * Lets a caller start a download for an UpdateModel, then pause, resume or stop it, and read its
 * task state, model and bytes so far.
 */
package com.alibaba.wireless.update;

import android.os.AsyncTask;

import com.alibaba.wireless.update.model.UpdateModel;

/**
 * Control of one apk download.
 */
public interface ControlDownloadInterface {
    AsyncTask.Status getTaskState();

    boolean pauseDownload();

    boolean resumeDownload();

    boolean stopDownload();

    UpdateModel getCurrDownloadModel();

    long getCurrSize();

    boolean startDownload(UpdateModel model);
}
