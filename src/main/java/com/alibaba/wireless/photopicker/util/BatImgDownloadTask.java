/*
 * Downloads a list of image URLs one at a time, on whatever thread runs it, and saves each one
 * into a directory while reporting progress to an optional listener. run() checks the stop flag,
 * that external storage is mounted and that the target directory exists. It then drains the
 * pending URL list. Each item ends in onSuccess or onFaile, and the boolean that onFaile returns
 * decides whether the loop goes on or ends the task. The pending, success and fail lists, the
 * state and the error code are what isSuccess, getErrorCode and the isPending/isRunning/isFinished
 * methods read.
 */
package com.alibaba.wireless.photopicker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatImgDownloadTask implements Runnable {
    private Context mContext;
    private ImageService mImageService;

    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Moves from pending to running to finished inside run(). It is volatile so that another
     * thread polling isRunning or isFinished sees the update.
     */
    private volatile int mState = STATE_PENDING;// 0 pending 1 running 2 finished

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_SPACE = 1;
    public static final int ERROR_NO_DATA = 2;
    public static final int ERROR_IO = 3;
    public static final int ERROR_IO_STORAGE_STATE = 4;
    public static final int ERROR_IO_CREATE_DIR = 5;


    /**
     * Stays 0 for per-item failures (ERROR_IO, ERROR_NO_DATA). Only the task-ending errors (no
     * space, storage not mounted, directory not created) are recorded here.
     */
    private volatile int mErrCode = 0;// 0, none, 1,no space 2, no data, 3, io, 4 没有挂载存储设备， 5 创建目录失败



    /**
     * Queue of URLs still to process. run() removes from the head, so after the task ends it holds
     * only the URLs that were never attempted.
     */
    private List<String> mOrginalUrls;
    private List<String> mSuccessList;
    private List<String> mFailList;

    /**
     * Set by stop() from any thread. It is checked before each item, so the item already being
     * downloaded still completes.
     */
    private volatile boolean mStop = false;
    private volatile boolean mFinish = false;


    private String mSavePath;
    private File mDir;
    private DownloadListener mListener;


    public BatImgDownloadTask(Context act, List<String> urls, String savePath) {
        // The caller's list is copied, because run() removes entries from this one as it works.
        mOrginalUrls = new ArrayList<String>(urls);
        mFailList = new ArrayList<String>();
        mSuccessList = new ArrayList<String>();
        mSavePath = savePath;
        this.mContext = act;
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    private boolean checkStorage(long require) {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(sdcard);
        long blockSize = statFs.getBlockSize();
        int count = statFs.getAvailableBlocks();
        // The free space must be strictly greater than the requirement. For example, 10 free
        // blocks of 4096 bytes give 40960 bytes, so require = 40960 returns false.
        if (count * blockSize > require) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty path. A regular file at the path is deleted before mkdirs runs.
     * The result ANDs both steps, so either one failing fails the check, while an existing
     * directory passes untouched.
     */
    private boolean checkTargetDir() {
        if (TextUtils.isEmpty(mSavePath)) {
            return false;
        }
        boolean result = true;
        if (mDir == null) {
            mDir = new File(mSavePath);
        }

        if (mDir.isFile()) {
            result &= mDir.delete();
        }
        if (!mDir.exists()) {
            result &= mDir.mkdirs();

        }

        return result;

    }

    public void stop() {
        mStop = true;
    }

    public boolean isPending() {
        return mState == STATE_PENDING;
    }

    public boolean isRunning() {
        return mState == STATE_RUNNING;
    }

    public boolean isFinished() {
        return mState == STATE_FINISHED;
    }

    /**
     * 将字节数据写入文件，返回是否成功
     */
    private boolean saveByteToFile(byte[] data, File saveFile) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            fos.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private String getFileNameFromUrl(String url) {
        if (url.contains("/")) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        return url;

    }

    @Override
    public void run() {

        // A task that was stopped before it started is reported as finished without ever calling
        // onTaskStart.
        if (!continueDownload()) {
            mState = STATE_FINISHED;
            onTaskFinish();
            return;
        } else {
            mState = STATE_RUNNING;
            // The result lists are cleared here because onFaile's directory and storage cases swap
            // mFailList with the pending list and rely on it being empty.
            mSuccessList.clear();
            mFailList.clear();
            onTaskStart();
        }

        if (!checkStorageState()) {
            if (!onFaile(null, ERROR_IO_STORAGE_STATE)) {
                mState = STATE_FINISHED;
                onTaskFinish();
                return;
            }
        }

        if (!checkTargetDir()) {
            if (!onFaile(null, ERROR_IO_CREATE_DIR)) {
                mState = STATE_FINISHED;
                onTaskFinish();
                return;
            }
        }

        if (mImageService == null) {
            mImageService = ServiceManager.get(ImageService.class);
        }
        // Each pass handles exactly one URL. The loop also ends when onFaile returns false, which
        // happens only for a no-space failure.
        while (mOrginalUrls.size() > 0 && continueDownload()) {
            String url = mOrginalUrls.remove(0);
            String name = getFileNameFromUrl(url);
            onItemStart(url);
            File saveFile = new File(mDir, name);
            String path = saveFile.getAbsolutePath();

            // A file already at the target name counts as a success and is not downloaded again,
            // so different URLs that share a last path segment map to one file.
            if (saveFile.exists()) {
                onSuccess(url, path);
                continue;
            }
            // This is a blocking call, so run() must execute off the UI thread.
            byte[] data = mImageService.syncDownloadImageData(url);
            if (data == null || data.length <= 0) {
                if (!onFaile(url, ERROR_NO_DATA)) {
                    break;
                }
                continue;
            }
            // The space check needs the downloaded byte count, so it can only run after the data
            // arrives.
            if (!checkStorage(data.length)) {
                if (!onFaile(url, ERROR_NO_SPACE)) {
                    break;
                }
            };
            boolean success = saveByteToFile(data, saveFile);
            if (success) {
                onSuccess(url, path);
            } else {
                if (!onFaile(url, ERROR_IO)) {
                    break;
                }

            }
        }
        mState = STATE_FINISHED;
        onTaskFinish();
    }

    private void onTaskStart() {
        if (mListener != null) {
            mListener.onTaskStart();
        }

    }

    private void onTaskFinish() {
        mFinish = true;
        if (mListener != null) {
            mListener.onTaskFinish();
        }
    }

    private void onItemStart(String url) {
        if (mListener != null) {
            mListener.onItemDownloadStart(url);
        }
    }

    /**
     * Records a failure and returns whether the loop should continue. Item-level errors (IO, no
     * data) add the URL to mFailList and return true. No-space failures move the current URL and
     * every pending URL into mFailList and return false.
     */
    private boolean onFaile(String url, int errCode) {
        boolean goNext = true;
        switch (errCode) {
            case ERROR_NONE:
                break;
            case ERROR_IO:
                mFailList.add(url);
                goNext = true;
                if (mListener != null) {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                break;
            case ERROR_NO_DATA:
                mFailList.add(url);
                goNext = true;
                if (mListener != null) {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                break;
            case ERROR_NO_SPACE:
                mErrCode = ERROR_NO_SPACE;
                mFailList.add(url);
                mFailList.addAll(mOrginalUrls);
                mOrginalUrls.clear();
                goNext = false;
                if (mListener != null) {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                break;
            // These are called with a null URL before any item is tried. Swapping the lists moves
            // every pending URL into mFailList and leaves mOrginalUrls holding the empty list
            // cleared at start. No listener item callback fires here.
            case ERROR_IO_STORAGE_STATE:
            case ERROR_IO_CREATE_DIR:
                mErrCode = errCode;
                List<String> tmpList = mFailList;
                mFailList = mOrginalUrls;
                mOrginalUrls = tmpList;
                goNext = false;
                break;
        }
        return goNext;
    }

    /**
     * The media scanner broadcast asks the system to index the saved file so that it shows up in
     * galleries.
     */
    private void onSuccess(String url, String path) {
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + path)));
        mSuccessList.add(url);
        if (mListener != null) {
            mListener.onItemDownloadSuccess(url);
        }
    }

    private boolean checkStorageState() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    private boolean continueDownload() {
        return !mStop;
    }


    /**
     * Becomes true only after onTaskFinish has run with nothing failed and nothing left pending. A
     * stopped task therefore reports false while URLs remain.
     */
    public boolean isSuccess() {
        return mFinish && mFailList.size() == 0 && mOrginalUrls.size() == 0;
    }

    // 0, none, 1,no space 2, no data, 3, io
    public int getErrorCode() {
        return mErrCode;
    }

    public interface DownloadListener {
        public void onTaskStart();

        public void onTaskFinish();

        public void onItemDownloadFailed(String url, int errCode);

        public void onItemDownloadStart(String url);

        public void onItemDownloadSuccess(String url);
    }
}
