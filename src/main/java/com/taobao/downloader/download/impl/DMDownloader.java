/*
 * download blocks the caller. It enqueues the URL with the system DownloadManager, polls every
 * half second while reporting bytes so far to onProgress, and checks the MD5 on success. pause and
 * cancel only set flags, which take effect at the next poll. At the end success is set from
 * errorCode and onResult is called.
 */
package com.taobao.downloader.download.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.util.Utils;

import java.io.File;

/**
 * Downloads through the system DownloadManager into the task's store directory, polling its
 * status until the download ends or is paused or canceled (which removes it).
 */
public class DMDownloader implements IDownloader {

    /**
     * volatile, so a flag set on another thread is seen by the polling loop. The flags are never
     * reset, so after pause or cancel a later download on the same instance ends at once.
     */
    private volatile boolean paused;
    private volatile boolean canceled;

    @Override
    public void download(SingleTask task, IListener listener) {
        // -12 is the default outcome. It stays when there is no context or DownloadManager, when
        // the download fails, or when the sleep is interrupted.
        task.errorCode = -12;
        DownloadManager dm = Configuration.sContext == null ? null
                : (DownloadManager) Configuration.sContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            // With no item name, the URL's last path segment names the file, so a path ending
            // /a/b.apk gives b.apk.
            String name = TextUtils.isEmpty(task.item.name)
                    ? Uri.parse(task.item.url).getLastPathSegment() : task.item.name;
            File file = new File(task.storeDir, name);
            // A file left by an earlier attempt is removed, so the MD5 check sees only the new
            // download.
            file.delete();
            long id = dm.enqueue(new DownloadManager.Request(Uri.parse(task.item.url))
                    .setDestinationUri(Uri.fromFile(file)));
            while (!paused && !canceled) {
                // A null cursor or a missing row counts as failed and ends the loop. The manager's
                // pending, running and paused states keep polling.
                int status = DownloadManager.STATUS_FAILED;
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
                if (c != null) {
                    if (c.moveToFirst()) {
                        status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        listener.onProgress(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                    }
                    c.close();
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    boolean same = Utils.isMd5Same(task.item.md5, file.getAbsolutePath());
                    // A wrong checksum ends as -15 with storeFilePath null, though the file stays
                    // on disk.
                    task.errorCode = same ? 10 : -15;
                    task.storeFilePath = same ? file.getAbsolutePath() : null;
                    break;
                } else if (status == DownloadManager.STATUS_FAILED) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Pause and cancel both remove the download, and the manager then deletes its partial
            // file, so nothing resumes. Pause wins when both flags are set.
            if (paused || canceled) {
                dm.remove(id);
                task.errorCode = paused ? -17 : -16;
            }
        }
        // Only positive codes count as success, and here 10 is the only one.
        task.success = task.errorCode > 0;
        listener.onResult(task);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
