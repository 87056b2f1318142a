/*
 * Singleton over the "init_data" preferences file, bound to the application that AppUtil returns;
 * it keeps the version string that the first-entry check stores and compares.
 */
package com.alibaba.wireless;

import com.alibaba.wireless.util.AppUtil;

/**
 * Values kept across starts: the version of the last first entry, the chosen environment, ...
 */
public class InitDataPre extends BasePreferences {

    private static final String FIRST_ENTER_APP_VER = "first_enter_app_ver";
    private static InitDataPre instance;

    private InitDataPre() {
        // If AppUtil.getApplication returns null at the first getInstance call, mContext stays
        // null for the singleton's whole life.
        mContext = AppUtil.getApplication();
    }

    public static synchronized InitDataPre getInstance() {
        if (instance == null) {
            instance = new InitDataPre();
        }
        return instance;
    }

    @Override
    protected String getPreferenceName() {
        return "init_data";
    }

    public String getFirstEnterAPPVer() {
        // Null until setFirstEnterAPP has stored a version.
        return getString(FIRST_ENTER_APP_VER);
    }

    public void setFirstEnterAPP(String version) {
        setString(FIRST_ENTER_APP_VER, version);
    }
}
