/*
 * Declares update calls to start an update check, set how downloads run and initialize silently,
 * on top of the base Service lifecycle.
 */
package com.alibaba.wireless.update.updateversion;

import android.content.Context;

import com.alibaba.wireless.core.Service;

public interface UpdateService extends Service {
    void initUpdate(Context context, String appKey, String userId, int appLine);

    void initExecute(Context context, boolean isBatchVersion, boolean isUsePatchDownload, boolean isUseMd5Check);

    void initSilent(Context context);
}
