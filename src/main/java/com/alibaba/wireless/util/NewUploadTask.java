/*
 * Runs one video upload on its own thread through a TBUploadClient. It starts a new upload or
 * resumes a paused one, as the shared status wrapper says, then polls progress once a second for
 * the listener. Progress runs to 1000, which means complete. The client is stopped and released at
 * the end whatever the outcome.
 */
package com.alibaba.wireless.util;

import android.os.Environment;

import com.taobao.video.TBUploadClient;
import com.taobao.video.TBVcpConfig;

import java.io.File;

public class NewUploadTask extends Thread{

    public static final String TAG = "NewUploadTask";

    private TBUploadClient mUploadClient;
    private String mUploadId;
    private File mFile;
    private UploadStatusListener mStatusListener;
    private UploadStatusWrapper mStatus;

    public NewUploadTask(TBUploadClient uploadClient, File file, UploadStatusListener statusListener,
                      UploadStatusWrapper status) {
        mUploadClient = uploadClient;
        mFile = file;
        mStatusListener = statusListener;
        mStatus = status;
    }

    @Override
    public void run() {
        super.run();

        mUploadClient.upInitialize((int) TBVcpConfig.getInstance().getVideoAppKey());

        // 断点续传所必须的配置文件所在目录
        String path  = Environment.getExternalStorageDirectory().getAbsolutePath();
        mUploadClient.upSetConfigPath(path + File.separator);

        // 获取id
        if (mStatus.getUploadStatus() == UploadStatus.UNSTARTED) {
            // If the status is neither UNSTARTED nor PAUSED, no upload call is made and mUploadId
            // stays null, yet onStart still fires.
            mUploadId = mUploadClient.upStartFileUpload(mFile.getAbsolutePath());
        } else if (mStatus.getUploadStatus() == UploadStatus.PAUSED){
            mUploadId = mUploadClient.upResumeLastTask(mFile.getAbsolutePath(), mFile.length());
        }

        mStatusListener.onStart();

        int errorCode = mUploadClient.upGetErrorCode();
        int percent = mUploadClient.upGetProgress();
        // An error code, -1 or an immediate 1000 skips polling; only a nonzero error code reaches
        // onError.
        if (errorCode != 0 || percent == 1000 || percent == -1){
            //error
            if (errorCode != 0){
                mStatusListener.onError(errorCode);
            }
        } else {
            // The status is read again on each pass, so moving the shared wrapper away from
            // STARTED ends polling; an interrupted sleep is only printed, and polling goes on.
            while (percent != 1000 && mStatus.getUploadStatus() == UploadStatus.STARTED) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                percent = mUploadClient.upGetProgress();

                mStatusListener.onProgress(percent);
            }
        }

        if (percent == 1000) {
            mStatusListener.onFinish(mUploadId);
        }

        mUploadClient.upStop();

        mUploadClient.upRelease();
    }

}
