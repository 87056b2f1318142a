/*
 * Downloads one task's file into its store directory, first reusing a verified final file or a
 * verified temp file, and otherwise fetching over the network into a temp file that is resumed
 * with a Range header and then moved into place. download drives the whole run: doDownload
 * prepares paths, checks both caches and runs the retry loop, then download re-checks the MD5,
 * sets success from a positive error code, records statistics and calls the listener once. pause
 * and cancel only set bits in mStatus, which isStoped polls before each read and between retries.
 * Per-run state such as the URL, the files and the retry config lives in fields.
 */
package com.taobao.downloader.download;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.util.DownloadStat;
import com.taobao.downloader.util.FileUtils;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DefaultDownloader implements IDownloader {

    private static final String TAG = "Downloader";

    private SingleTask mTask;

    private IListener mListener;

    /**
     * Bytes of the temp file on disk, seeded from its length in saveData, so progress includes
     * bytes kept from an earlier run.
     */
    private long mDownloadSize = 0;

    /**
     * Bitmask of ST_PAUSED and ST_CANCELED combined with OR; isStoped checks pause first, so when
     * both are set the pause result wins and the temp file is kept.
     */
    private int mStatus;
    private static final int ST_PAUSED = 1;
    private static final int ST_CANCELED = 2;

    private DLConfig mConfig;

    private DownloadStat downloadStat = new DownloadStat();

    /**
     * Besides holding the parsed URL, a non-null value tells prepareDownload that the paths are
     * already set.
     */
    private URL url;
    private File tempFile;
    private File downloadFile;
    /**
     * Reset at the start of each attempt and set after the first chunk is written; the
     * read-failure counter receives it.
     */
    private boolean hasReadData;

    @Override
    public void cancel() {
        // Only sets the bit; the temp file is deleted later on the downloading side, when isStoped
        // sees the bit.
        mStatus |= ST_CANCELED;
    }

    @Override
    public void pause() {
        mStatus |= ST_PAUSED;
    }

    @Override
    public void download(SingleTask task, IListener listener) {

        mTask = task;
        mListener = listener;
        // A fresh config per call, so connect, read and header failure counts start at zero for
        // each download.
        mConfig = new DLConfig(task.item);

        try {

            doDownload();

            // Only positive codes are verified; 11 comes from a cache hit whose MD5 was already
            // compared, so only a network result (10) is re-checked against the final file and
            // turned into -15 on mismatch.
            if(mTask.errorCode>0){
                if (mTask.errorCode != 11 && !Utils.isMd5Same(mTask.item.md5, downloadFile.getAbsolutePath())) {
                        Utils.monitorFail("dd", mTask.item.url, "12", "");
                        mTask.errorCode = -15;
                        mTask.errorMsg = "\u76ee\u6807\u6587\u4ef6\u4e0d\u5339\u914d";

                }else{
                    mTask.storeFilePath = downloadFile.getAbsolutePath();
                }
            }

        } catch (Throwable t) {
            mTask.errorCode = -19;
            mTask.errorMsg = getErrorMsg(t);
            Log.error(TAG, "do download exception", t);
        }

        // Success depends only on the sign of errorCode: 10 and 11 succeed, while pause (-17) and
        // cancel (-16) count as failures.
        mTask.success = mTask.errorCode > 0;
        if (mTask.success) {
            mTask.errorMsg = "";
        }

        //do stat
        downloadStat.url = url;
        downloadStat.size = mTask.item.size;
        // Guards against division by zero; traffic and downloadTime add up over all attempts, e.g.
        // 2048 bytes in 1000 ms gives 2.0 KB/s.
        if (0 != downloadStat.downloadTime) {
            downloadStat.downloadSpeed = (double) (downloadStat.traffic / 1024.0) / (downloadStat.downloadTime / 1000.0);
        }

        downloadStat.success = mTask.success;
        downloadStat.error_code = String.valueOf(mTask.errorCode);
        downloadStat.error_msg = mTask.errorMsg;
        downloadStat.biz = mTask.param.bizId;

        Utils.statDownload(downloadStat);

        // Runs last so the listener sees the final code, message and storeFilePath.
        callback();

    }

    /**
     * The order is final file, then temp file, then network; a failed prepare stops with -10
     * before any cache check.
     */
    private void doDownload() {
        try {
            prepareDownload();
        } catch (Throwable e) {
            Utils.monitorFail("dd", mTask.item.url, "1", getErrorMsg(e));
            mTask.errorCode = -10;
            Log.error(TAG, "prepare download exception", e);
            return;
        }

        if (hitFileCache()) {
            mTask.errorCode = 11;
        } else if (hitTmpCache()) {
            renameTmpFile();
        } else {
            doNetworkDownload();
        }
    }

    /**
     * Without a name, the file name is the last segment of the URL path, e.g. "/pkg/app.apk" gives
     * "app.apk".
     */
    private void prepareDownload() throws MalformedURLException {
        if (url == null) {
            url = new URL(mTask.item.url);
            String fileName;
            if (TextUtils.isEmpty(mTask.item.name)) {
                fileName = new File(url.getFile()).getName();
            } else {
                fileName = mTask.item.name;
            }
            downloadFile = new File(mTask.storeDir, fileName);
            if (Utils.useUniformTmpDir()) {
                // Naming the temp file by the MD5 of URL plus store dir keeps two store dirs for
                // one URL from sharing a temp file; the last argument tells whether storeDir lies
                // outside the data directory.
                tempFile = new File(FileUtils.getStorePath(Configuration.sContext, "tmp", !mTask.storeDir.startsWith(Environment.getDataDirectory().getPath())), Utils.getTextMd5(mTask.item.url + mTask.storeDir));
            } else {
                tempFile = new File(mTask.storeDir, Utils.getTextMd5(mTask.item.url));
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }
            }

            // With caching off and no MD5 to verify, both old files are removed, so neither the
            // cache checks nor a Range resume reuse them.
            if (!mTask.param.useCache && TextUtils.isEmpty(mTask.item.md5)) {
                downloadFile.delete();
                tempFile.delete();
            }
        }
    }

    /**
     * An item size of 0 means unknown and skips the length comparison.
     */
    private boolean hitFileCache() {
        return downloadFile.exists()
                && (0 == mTask.item.size || mTask.item.size == downloadFile.length())
                && Utils.isMd5Same(mTask.item.md5, downloadFile.getAbsolutePath());
    }

    private boolean hitTmpCache() {
        return tempFile.exists()
                && (0 == mTask.item.size || mTask.item.size == tempFile.length())
                && Utils.isMd5Same(mTask.item.md5, tempFile.getAbsolutePath());
    }

    /**
     * Moves the verified temp file into place and sets 11, or logs the target's writability and
     * sets -11.
     */
    private boolean renameTmpFile() {
        if (Utils.mvFile(tempFile, downloadFile)) {
            mTask.errorCode = 11;
            return true;
        } else {
            Utils.monitorFail("dd", mTask.item.url, "11",
                    downloadFile.getAbsolutePath() + "|" + downloadFile.getParentFile().canWrite());
            mTask.errorCode = -11;
        }

        return false;
    }

    //network download, range or getFile
    private void doNetworkDownload() {

        // Each pass is one attempt; continue jumps to the while condition, so retries go on only
        // while the config allows and nothing has stopped the task.
        do {
            DLConnection connection = null;
            DLInputStream input = null;
            RandomAccessFile output = null;

            try {

                // A positive wait marks the run as a retry; an interrupted sleep is only logged
                // and the attempt goes ahead.
                long waitTime = mConfig.getWaitTime();
                if (waitTime > 0) {
                    downloadStat.retry = true;
                    try {
                        Log.debug(TAG, "sleep {} to wait next good luck", waitTime);
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        Log.error("download", "wait next ", e);
                    }
                }


                Log.debug(TAG, "start to download {} , connction time {}, readtime {}", mTask.item.url, mConfig.getConnectFailTime(), mConfig.getReadFailTime(), mConfig.getReadRetryTime());

                if (mConfig.getConnectFailTime() > 0 || mConfig.getReadRetryTime() > 0) {
                    Utils.monitorFail("dd", mTask.item.url, "18", mConfig.getConnectFailTime() + "|" + mConfig.getReadRetryTime());
                }
                hasReadData = false;

                //connect open output
                try {
                    long start = System.currentTimeMillis();

                    connection = getConnection();
                    input = connection.getInputStream();

                    // Connect time counts only attempts that opened both the connection and its
                    // stream.
                    downloadStat.connectTime += System.currentTimeMillis() - start;

                } catch (Throwable e) {
                    String httpStatus = "2";
                    // connection is non-null only when getConnection returned and getInputStream
                    // failed, so only then are status and message read; otherwise the code "2" is
                    // reported.
                    if (null != connection) {
                        try {
                            mTask.errorMsg = connection.getErrorMsg();
                            httpStatus = String.valueOf(connection.getStatusCode());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    Utils.monitorFail("dd", mTask.item.url, httpStatus, getErrorMsg(e));
                    mTask.errorCode = -12;
                    mConfig.increaseConnectFail();

                    Log.error(TAG, "open connection exception", e);

                    continue;
                }

                try {
                    output = getRandomAccessFile();
                } catch (Exception e) {
                    Utils.monitorFail("dd", "RandomAccessFile", "3", getErrorMsg(e));
                    mTask.errorCode = -11;
                    mTask.errorMsg = getErrorMsg(e);

                    Log.error(TAG, "open file exception", e);
                    // Failing to open the temp file ends all retries with -11; the finally block
                    // still closes the connection.
                    break;
                }

                // Stays -12 when saveData throws or a stop returns early; after a stop, the while
                // condition calls isStoped again, which sets -17 or -16 back and ends the loop.
                int err_code = -12;

                //transfer data
                try {
                    long start = System.currentTimeMillis();

                    int status = saveData(input, output);

                    downloadStat.downloadTime += System.currentTimeMillis() - start;

                    if (10 != status) {
                        throw new RuntimeException("status code " + status);
                    }

                    // A complete read that passes size and MD5 becomes 10 only if the move works;
                    // otherwise renameTmpFile has left -11, and the return skips further retries.
                    if (hitTmpCache()) {
                        if (renameTmpFile()) {
                            mTask.errorCode = 10;
                        }
                        return;
                    } else {

                        // The failure is sorted in this order: size mismatch -18, MD5 mismatch
                        // -15, else -14; the temp file is deleted so the next attempt starts
                        // without Range.
                        if (0 != mTask.item.size && mTask.item.size != tempFile.length()) {
                            err_code = -18;
                        } else if (!Utils.isMd5Same(mTask.item.md5, tempFile.getAbsolutePath())) {
                            err_code = -15;
                        } else {
                            err_code = -14;
                        }

                        tempFile.delete();
                        hasReadData = false;
                        throw new RuntimeException("file error " + err_code);
                    }
                } catch (Throwable e) {
                    Utils.monitorFail("dd", mTask.item.url, "4", getErrorMsg(e));
                    mTask.errorCode = err_code;
                    mTask.errorMsg = getErrorMsg(e);
                    mConfig.increaseReadFail(hasReadData);

                    Log.error(TAG, "do io exception", e);
                    //continue
                }

            } finally {
                // Each resource closes in its own try so one failing close does not skip the
                // others.
                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Log.error(TAG, "on exception", e);
                    }
                }

                if (null != input) {
                    try {
                        input.close();
                    } catch (Throwable t) {
                        Log.error(TAG, "on exception", t);
                    }
                }

                if (null != connection) {
                    try {
                        connection.disConnect();
                    } catch (Throwable t) {
                        Log.error(TAG, "on exception", t);
                    }
                }
            }
        } while (mConfig.hasRetryChance() && isStoped() == 0);

    }

    @NonNull
    private String getErrorMsg(Throwable e) {
        // Short runtime messages are kept, e.g. RuntimeException("headerror") gives
        // "RuntimeException:headerror"; other throwables, or messages of 20 characters or more,
        // give only the class name.
        return e instanceof RuntimeException && (e.getMessage() != null && e.getMessage().length() < 20) ? (e.getClass().getSimpleName() + ":" + e.getMessage()) : e.getClass().getSimpleName();
    }

    @Nullable
    private RandomAccessFile getRandomAccessFile() throws Exception {

        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(tempFile, "rw");
        } catch (FileNotFoundException e1) {
            Utils.monitorFail("dd", mTask.item.url, "7", "" + tempFile.getParentFile().exists());
            // sleep and retry
            Thread.sleep(5 * 1000);

            // if file not exist
            if (!tempFile.exists()) {
                Utils.monitorFail("dd", mTask.item.url, "8", "");

                if (!tempFile.getParentFile().exists()) {
                    Utils.monitorFail("dd", mTask.item.url, "9", "");
                    tempFile.getParentFile().mkdirs();
                }
                tempFile.createNewFile();
            }

            output = new RandomAccessFile(tempFile, "rw");
        }

        return output;
    }

    /**
     * Only 200 and 206 with consistent headers are accepted; other codes set -12 and throw, which
     * the retry loop counts as a connect failure.
     */
    private DLConnection getConnection() throws Exception {

        DLConnection dlConnection = Utils.getConnection(mTask.item, mConfig);
        Log.error(TAG, "use connction {}", mTask.item.url, dlConnection.getClass().getSimpleName());

        dlConnection.openConnection(url, mConfig);
        dlConnection.addRequestProperty("f-refer", "download_" + mTask.param.bizId);

        long range = getPreviousFileSize();

        // 如果已经下载一部分数据，使用range获取剩下的数据
        if (0 != range) {
            // A temp file of 1000 bytes gives "bytes=1000-".
            String rangeValue = "bytes=" + range + "-";

            Log.debug(TAG, "add request property range {}", rangeValue);
            dlConnection.addRequestProperty("Range", rangeValue);
            downloadStat.range = true;
        } else {
            downloadStat.range = false;
        }

        dlConnection.connect();

        int code = dlConnection.getStatusCode();
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
            boolean ret = checkHeadInfo(dlConnection, code);
            if (!ret) {
                Log.error(TAG, dlConnection.getErrorMsg());
                mConfig.increaseHeadError();

                throw new RuntimeException("headerror");
            }

            // A 200 carries the whole body, so anything already on disk is discarded first.
            if (code == HttpURLConnection.HTTP_OK && tempFile.exists()) {
                tempFile.delete();
            }

        } else {
            mTask.errorCode = -12;
            throw new RuntimeException("responsecode" + code);
        }

        return dlConnection;
    }

    /**
     * Resumes from the temp length unless it already reaches the known size, e.g. size 500 with
     * 500 bytes on disk sends no Range, and the 200 reply then deletes the stale file.
     */
    private long getPreviousFileSize() {

        long range = 0;
        if (tempFile.exists()) {
            range = tempFile.length();
            if (0 != mTask.item.size && range >= mTask.item.size) {
                range = 0;
            }
        }

        return range;
    }

    /**
     * With 1000 bytes on disk and a 206 carrying 4000, the total is 5000 and must match a known
     * size; an unknown size (0) is set from the header. A non-positive length is reported and
     * accepted unchecked.
     */
    private boolean checkHeadInfo(DLConnection dlConnection, int code) {

        long length = dlConnection.getDownloadLength();
        if (length > 0) {

            long fileSize = 0;
            if (HttpURLConnection.HTTP_PARTIAL == code) {
                fileSize = tempFile.length() + length;
            } else if (HttpURLConnection.HTTP_OK == code) {
                fileSize = length;
            }

            // 如果文件总大小和上次记录的不一样，返回失败
            // 当然，如果上次没有记录，返回成功
            if (fileSize == 0 || mTask.item.size == 0 || fileSize == mTask.item.size) {
                if (0 == mTask.item.size) {
                    mTask.item.size = fileSize;
                }

            } else {
                return false;
            }
        } else {
            Utils.monitorFail("dd", mTask.item.url, "22",
                    "");
        }

        return true;
    }

    private int saveData(DLInputStream input, RandomAccessFile out)
            throws Exception {
        if (input == null || out == null) {
            Utils.monitorFail("dd", mTask.item.url,
                    "10", "");
            throw new RuntimeException(
                    "input output " + (input == null) + " " + (out == null));
        }

        // Resuming from 1000 bytes, a first read of 4096 reports 5096 to onProgress.
        mDownloadSize = tempFile.length();

        FileChannel fc = out.getChannel();

        // 移动在文件尾
        fc.position(out.length());

        byte[] buffer = new byte[Utils.getBufferSize()];
        int readLength;

        while (true) {
            // Checking before every read makes pause or cancel take effect within one buffer.
            int status = isStoped();
            if (status != 0) {
                return status;
            }

            readLength = input.read(buffer);
            if (-1 == readLength) {
                status = 10;
                break;
            }

            hasReadData = true;
            fc.write(ByteBuffer.wrap(buffer, 0, readLength));

            mDownloadSize += readLength;
            //do stat
            downloadStat.traffic += readLength;

            // 通知界面更新进度
            updateProgress();
        }

        return 10;
    }

    /**
     * Returns 0 while running; cancel deletes the temp file, while pause keeps it for a later
     * Range resume.
     */
    private int isStoped() {
        if (mStatus > 0) {
            if ((mStatus & ST_PAUSED) == ST_PAUSED) {
                mTask.errorCode = -17;
                return mTask.errorCode;
            } else if ((mStatus & ST_CANCELED) == ST_CANCELED) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                mTask.errorCode = -16;
                return mTask.errorCode;
            }
        }

        return 0;
    }

    /**
     * Only for a failure with an empty message does it pick a fixed text by code, for -12, -11,
     * -10 and any other code; with no listener nothing happens.
     */
    private void callback() {
        if (null != mListener) {
            if (!mTask.success && TextUtils.isEmpty(mTask.errorMsg)) {
                switch (mTask.errorCode) {
                    case -12:
                        mTask.errorMsg = "\u7f51\u7edc\u9519\u8bef";
                        break;
                    case -11:
                        mTask.errorMsg = "\u6587\u4ef6\u8bfb\u5199\u9519\u8bef";
                        break;
                    case -10:
                        mTask.errorMsg = "url\u9519\u8bef";
                        break;
                    default:
                        mTask.errorMsg = "\u4e0b\u8f7d\u5931\u8d25";
                        break;
                }
            }
            mListener.onResult(mTask);
        }
    }

    private void updateProgress() {
        if (null != mListener) {
            // Called once per written chunk with the running total, not the chunk size.
            mListener.onProgress(mDownloadSize);
        }
    }
}
