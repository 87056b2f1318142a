/*
 * Receives Action objects as an Observer and turns each into a downloader call. A start action
 * creates a downloader, records it in downloaderMap under that action, and runs it on a background
 * task. Stop and cancel actions look up the recorded downloader, pause or cancel it, and drop the
 * entry. The DownloadListener given to each downloader forwards progress and results to the start
 * action and removes the map entry when that downloader finishes.
 */
package com.taobao.downloader.manager;

import com.taobao.downloader.download.DefaultDownloader;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.download.impl.DMDownloader;
import com.taobao.downloader.manager.task.Action;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DownloadManager implements Observer {

    private static final String TAG = "DownloadManager";

    /**
     * Maps each live action to the downloader serving it; stop, cancel and a finished download
     * remove the entry, so a later start for the same task gets a new downloader.
     */
    private Map<Action, IDownloader> downloaderMap = new HashMap<Action, IDownloader>();

    @Override
    public void update(Observable observable, Object data) {
        Log.debug(TAG, "on update " + data);
        // Data of any other type is logged and then ignored.
        if (data instanceof Action.StartAction) {
            startDownload((Action.StartAction) data);
        } else if (data instanceof Action.StopAction) {
            stopDownload((Action.StopAction) data);
        } else if (data instanceof Action.CancelAction) {
            cancelDownload((Action.CancelAction) data);
        }
    }

    /**
     * start downloader
     */
    private void startDownload(final Action.StartAction downloadContext) {

        Log.debug(TAG, "start downloading " + downloadContext.task.item.url);

        IDownloader downloader;
        // A downloadStrategy of 1 selects DMDownloader; every other value, including 0, selects
        // DefaultDownloader.
        if (1 == downloadContext.task.param.downloadStrategy) {
            downloader = new DMDownloader();
        } else {
            downloader = new DefaultDownloader();
        }

        // Registered before the background run is queued, so a stop or cancel that arrives first
        // can still find and halt this downloader.
        downloaderMap.put(downloadContext, downloader);

        final IDownloader startedDownloader = downloader;

        Utils.execute(new Runnable() {
            @Override
            public void run() {
                final SingleTask task = downloadContext.task;

                // Clears the error left by an earlier attempt, so the values reported below come
                // from this run only; a task already marked successful keeps its fields.
                if (!task.success) {
                    task.errorCode = 0;
                    task.errorMsg = null;
                }

                File file = new File(task.storeDir);

                // Creates the store directory, with any parents, before the downloader writes into
                // it.
                if (!file.exists()) {
                    file.mkdirs();
                }

                startedDownloader.download(task, new DownloadListener(downloadContext, downloaderMap, startedDownloader));

                // Runs after download returns and passes the task's error code and message as they
                // stand at that point.
                Utils.monitorFail("url", task.item.url,
                        String.valueOf(task.errorCode), task.errorMsg);
            }
        }, false);

    }


    private void stopDownload(Action.StopAction downloadContext) {
        Log.debug(TAG, "stop downloading " + downloadContext.task.item.url);
        IDownloader downloader = downloaderMap.get(downloadContext);
        if (downloader != null) {
            downloader.pause();
            downloaderMap.remove(downloadContext);
        }
    }

    private void cancelDownload(Action.CancelAction downloadContext) {
        Log.debug(TAG, "cancel downloading " + downloadContext.task.item.url);
        IDownloader downloader = downloaderMap.get(downloadContext);
        if (downloader != null) {
            downloader.cancel();
            downloaderMap.remove(downloadContext);
        }
    }

    private static class DownloadListener implements IListener {

        private Action.StartAction downloadTask;

        private Map<Action, IDownloader> downloaderMap;

        private IDownloader downloader;

        public DownloadListener(Action.StartAction downloadTask, Map<Action, IDownloader> downloaderMap, IDownloader downloader) {
            this.downloadTask = downloadTask;
            this.downloaderMap = downloaderMap;
            this.downloader = downloader;
        }

        @Override
        public void onProgress(long current) {
            downloadTask.onProgress(current);
        }

        @Override
        public void onResult(SingleTask task) {
            Log.debug(TAG, "on result " + task);
            downloadTask.onResult(task);
            // Actions on the same task are equal, so a restart may already have put its own
            // downloader under this key; only this downloader's entry is removed.
            if (downloaderMap.get(downloadTask) == downloader) {
                downloaderMap.remove(downloadTask);
            }
        }
    }
}
