package com.alibaba.android.update.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.OnProgressListener;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update.UpdateUtils;

/**
 * A step of UpdateService's download; the service gets its undownloaded state from the proxy
 * under UpdateService.UNDOWNLOAD_STATE, which does the download.
 */
public class State {
    /**
     * attach must run before download: mProcessor, mEditor and logger all come from it.
     */
    protected UpdateService mProcessor;
    protected SharedPreferences.Editor mEditor;
    protected OnProgressListener mOnProgressListener;
    protected ILogger logger;

    public void attach(UpdateService processor) {
        mProcessor = processor;
        // One editor per attach; writes through it take effect only once applied or committed.
        mEditor = processor.getSharedPreferences(UpdateUtils.PREFERENCES, Context.MODE_PRIVATE).edit();
        logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
    }

    /** Reports progress in a notification, except for a silent download. */
    public void download(String url, String patchUrl, boolean isPatchOn, final String tickerText,
                         String downloadFileName, String md5, boolean isMD5, boolean isSilent) {
        logger.logd(toString(), "download " + (isPatchOn ? patchUrl : url) + (isSilent ? " silently" : ""));
        // The listener is null for a silent download, so code calling it has to allow for null.
        mOnProgressListener = isSilent ? null : new OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // The title given to download is also the notification's title.
                mProcessor.showProgress(tickerText, progress);
            }
        };
    }

    public void fail() {
    }
}
