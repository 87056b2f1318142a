package com.alibaba.wireless.update.proxy;

import android.content.Context;

import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.update.UpdateService;

/**
 * Gives the update SDK's service this app's undownloaded state, which downloads with MyDownloader.
 */
public class CustomizedUpdateServiceProxy implements ServiceProxy {

    public CustomizedUpdateServiceProxy(Context context) {
    }

    @Override
    public Object getService(String name) {
        // Only the undownloaded state is customised, and every other name gives null. Each call
        // builds a new state object.
        return UpdateService.UNDOWNLOAD_STATE.equals(name) ? new CustomizedUndownloadState() : null;
    }
}
