package com.alibaba.wireless;

import java.util.HashMap;

/**
 * The app's configuration as AliConfig hands it to library code: environment, keys, device and
 * cached values.
 */
public interface AliConfigDelegate {

    /**
     * 0 online, 1 pre-release, 2 test.
     */
    int getENV_KEY();

    String getTTID();

    boolean isOnline();

    void setOpenEnivChanged(boolean changed);

    boolean isOpenEnivChanged();

    String getString(int id);

    int getInteger(int id);

    boolean getBoolean(int id);

    /**
     * envKey takes the same numbering as getENV_KEY: 0 online, 1 pre-release, 2 test.
     */
    void changeEnv(int envKey);

    String getAppKey();

    String getOsVersion();

    String getOsImei();

    String getOsImsi();

    String getPhoneType();

    HashMap<String, String> parseUrlParams(String url);

    /**
     * Pairs with getCacheKeyContent, which takes the same cacheName.
     */
    void putCacheKeyContent(String cacheName, String content);

    String getCacheKeyContent(String cacheName);
}
