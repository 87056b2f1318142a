/*
 * Forwards the three update calls and destory to the InitUpdateVersion singleton, so all update
 * state lives there and every call reaches the same instance.
 */
package com.alibaba.wireless.update.updateversion;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

public class UpdateServiceImpl implements UpdateService {

    @Override
    public void initUpdate(Context context, String appKey, String userId, int appLine) {
        InitUpdateVersion.getInitUpdateVersion().startUpdate(context, appKey, userId, appLine);
    }

    @Override
    public void initExecute(Context context, boolean isBatchVersion, boolean isUsePatchDownload, boolean isUseMd5Check) {
        InitUpdateVersion.getInitUpdateVersion().initExecute(context, isBatchVersion, isUsePatchDownload, isUseMd5Check);
    }

    @Override
    public void initSilent(Context context) {
        InitUpdateVersion.getInitUpdateVersion().initSilent(context);
    }

    /**
     * Nothing happens on service init; update work starts only when initUpdate, initExecute or
     * initSilent is called.
     */
    @Override
    public void init(Context application, ServiceConfig config) {
    }

    @Override
    public void destory() {
        InitUpdateVersion.getInitUpdateVersion().onDestroy();
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

}
