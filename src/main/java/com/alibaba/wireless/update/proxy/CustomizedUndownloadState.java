/*
 * Replaces the base state's download step. It clears the saved update data and saves the new URLs
 * and MD5. It then downloads either the full package or the patch into the download directory
 * through MyDownloader. On success it stores the file path and starts UpdateService with the
 * download-complete action. On failure, fail() returns the processor to its undownloaded state and
 * clears the saved data again. mProcessor, mEditor, logger and mOnProgressListener come from
 * State.
 */
package com.alibaba.wireless.update.proxy;

import android.content.Intent;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update.UpdateUtils;
import com.alibaba.android.update.state.State;

import java.io.File;

public class CustomizedUndownloadState extends State {

    private static final String TAG = "CustomizedUndownloadState";

    @Override
    public void download(String url, String patchUrl, boolean isPatchOn, String tickerText,
                         String downloadFileName, String md5, boolean isMD5, boolean isSilent) {
        super.download(url, patchUrl, isPatchOn, tickerText, downloadFileName, md5, isMD5,
                       isSilent);
        // Clearing first means no value from an earlier update survives next to the new URL pair
        // and MD5.
        resetCache();
        saveCache(url, patchUrl, md5);

        String finalUrl;
        // The patch URL is used only when the patch switch is on, and the chosen URL also decides
        // the file suffix below.
        if (isPatchOn) {
            finalUrl = patchUrl;
        } else {
            finalUrl = url;
        }

        String downloadPathDir = UpdateUtils.getDownloadDirectory(mProcessor.getContext());
        // When UpdateUtils recognises neither an APK nor a patch URL, the suffix stays empty and
        // the name ends in a bare dot, e.g. dir/app. instead of dir/app.apk.
        String suffix = "";
        if (UpdateUtils.isApk(finalUrl)) {
            suffix = "apk";
        } else if (UpdateUtils.isPatch(finalUrl)) {
            suffix = "patch";
        }

        String filePath = downloadPathDir + File.separator + downloadFileName + "." + suffix;

        // 下载
        MyDownloader downloader = new MyDownloader();
        // Blocks the calling thread until the whole body is read or an error occurs, and reports
        // progress to the inherited listener.
        boolean isSuccess = downloader.download(filePath, finalUrl, mOnProgressListener);
        if (isSuccess) {
            // commit() writes synchronously, so the path is saved before the service is asked to
            // handle the file.
            mEditor.putString("update_preference_downloaded_file_path", filePath);
            mEditor.commit();

            Intent downloadIntent = new Intent(mProcessor.getContext(), UpdateService.class);
            downloadIntent.setAction(UpdateActionType.ACTION_DOWNLOAD_COMLETE.toString());
            downloadIntent.putExtra("extra_install_file_path", filePath);

            // 静默更新
            if (isSilent) {
                // A silent download passes a fixed title key instead of the ticker text.
                downloadIntent.putExtra("extra_install_file_title",
                                        "title_update_silent");
            } else {
                downloadIntent.putExtra("extra_install_file_title", tickerText);
            }
            mProcessor.getContext().startService(downloadIntent);
        } else {
            // 下载失败
            fail();
        }
    }

    @Override
    public void fail() {
        // Clearing after the state switch removes the URLs and MD5 that download saved, so nothing
        // from the failed attempt remains.
        mProcessor.setState(mProcessor.getUndownloadState());
        resetCache();
    }

    private void saveCache(String url, String patchUrl, String md5) {
        logger.logd(TAG, "update->UndownloadState: save, url: " + url + ", patchUrl: "
                               + patchUrl + ", md5: " + md5);
        mEditor.putString("update_preference_url", url);
        mEditor.putString("update_preference_url_patch", patchUrl);
        mEditor.putString("update_preference_apk_md5", md5);
        mEditor.commit();
    }

    private void resetCache() {
        logger.logd(TAG, "update->UndownloadState: resetCache");
        UpdateUtils.reset(mProcessor.getContext());
    }

    @Override
    public String toString() {
        return TAG;
    }
}
