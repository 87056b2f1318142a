/*
 * Saves and reads one long under the key "clearCacheTime" in the application's common preferences;
 * a read before any write returns 0.
 */
package com.alibaba.wireless.weidian.business.prefs;

import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.util.AppUtil;

public class PreferenceTools {
    public static void writeClearCacheTime(long times) {
        CommonPreferences.getInstance(AppUtil.getApplication()).setLong("clearCacheTime", times);
    }

    public static long getClearCacheTimeTime() {
        return CommonPreferences.getInstance(AppUtil.getApplication()).getLong("clearCacheTime", 0);
    }
}
