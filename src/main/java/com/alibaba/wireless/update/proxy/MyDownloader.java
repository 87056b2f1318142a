/*
 * Copies one URL's HTTP body into a given file path. It returns true only when the response is
 * 200, the content length is below the free download space, and the stream is copied, flushed and
 * closed without an exception. While bytes arrive, it reports progress to an optional listener as
 * a counter that counts from 1 and stops at 100. Any exception is printed and the method returns
 * false.
 */
package com.alibaba.wireless.update.proxy;

import android.text.TextUtils;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.OnProgressListener;
import com.alibaba.android.update.UpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：提供一个下载的方法
 */
public class MyDownloader {

    private static final String TAG = "MyDownloader";
    private ILogger logger;
    /**
     * The logger field starts null on every new instance, so the proxy lookup runs on each
     * construction.
     */
    public MyDownloader() {
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
    }

    public boolean download(String filePath, String downloadURL, OnProgressListener updateListener) {
        logger.logd(TAG, "MyDownloader - download()");

        boolean isSuccess = false;

        // A null or empty URL returns false before any connection is opened.
        if (TextUtils.isEmpty(downloadURL)) {
            return isSuccess;
        }

        InputStream is = null;
        FileOutputStream os = null;
        File file = null;
        double fileSize = 0;
        int mProgress = 0;
        double currentDownloadSize = 0;
        double currentDownloadProgress = 0;
        double remainder = 0;

        try {
            URL url = new URL(downloadURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            int resultCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK != resultCode) {
                logger.logd(TAG, "response code error");
                return false;
            }

            fileSize = conn.getContentLength();

            double totalSize = UpdateUtils.getDownloadAvailableSize();
            // A content length at or above the available size fails the download before any file
            // is created.
            if (fileSize >= totalSize) {
                logger.logd(TAG, "no enough storage");
                return false;
            }

            file = new File(filePath);
            // An existing file is kept, and the FileOutputStream below truncates it before
            // writing.
            if (!file.exists()) {
                file.createNewFile();
            }

            String aPath = file.getAbsolutePath();
            logger.logd(TAG, "absolute path: " + aPath);

            is = conn.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[2048];
            while (true) {
                int readSize;
                if ((readSize = is.read(buffer)) == -1) {
                    break;
                }

                os.write(buffer, 0, readSize);
                currentDownloadSize += readSize;
                // 四舍五入计算百分比
                remainder = Math.round((currentDownloadSize / fileSize) * 100) / 100.0;
                // The counter rises by one each time the rounded fraction grows, up to 100. With
                // 10000 bytes, the first 2048-byte read raises it from 0 to 1 and reports 1.
                if (currentDownloadProgress < remainder && mProgress < 100) {
                    currentDownloadProgress = remainder;
                    mProgress++;
                    if (updateListener != null) {
                        logger.logd(TAG, "download progress: " + mProgress);
                        // 文件下载进度
                        updateListener.onProgress(mProgress);
                    }
                }
            }

            is.close();
            // flush直接写入文件
            os.flush();
            os.close();
            // Success is set only after the input is closed and the output is flushed and closed
            // without an exception.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }
}
