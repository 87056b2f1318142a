/*
 * Returns a device ID, first from the mtop SDK's global config and otherwise from the mtop
 * device-ID service, whose answer is stored back in that config so later calls read it directly.
 * Both methods are synchronized on the single instance, so calls run one at a time.
 */
package com.alibaba.wireless.util.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;

import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.global.SDKConfig;

public class DeviceIDManager {
    private static DeviceIDManager sInstance;

    public synchronized static DeviceIDManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIDManager();
        }
        return sInstance;
    }

    private DeviceIDManager() {
    }

    public synchronized String getDeviceID(Context appContext) {
        String deviceId = SDKConfig.getInstance().getGlobalDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            try {
                if (appContext == null)
                    appContext = AppUtil.getApplication();
                String appKey = AppUtil.getAppKey();
                // Blocks for at most three seconds; a timeout or a failed lookup throws and is
                // handled below.
                deviceId = (String) mtopsdk.mtop.deviceid.DeviceIDManager.getInstance().getDeviceID(appContext, appKey).get(3L, TimeUnit.SECONDS);
                SDKConfig.getInstance().setGlobalDeviceId(deviceId);
            } catch (Exception e) {
                Log.e("DeviceIdManager", e.getMessage(), e);
                // On failure null is returned and nothing is cached, so the next call tries the
                // lookup again.
                deviceId = null;
            }
        }
        return deviceId;
    }

    public synchronized String getLocalDeviceID(Context appContext){
        return getDeviceID(appContext);
    }
}
