/*
 * Answers the base framework's configuration questions: environment, ttid, app key, device
 * details, URL parameter parsing and a persisted cache. Most values come from app resources read
 * through the running AliBaseApplication, and the environment key is also kept in InitDataPre. The
 * app key is resolved lazily and cached in the appkey field, falling back to the security guard's
 * static data store when the resource is empty.
 */
package com.alibaba.wireless.weidian;

import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.AliConfigDelegate;
import com.alibaba.wireless.InitDataPre;
import com.alibaba.wireless.cache.CacheManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAliConfig implements AliConfigDelegate {
    String appkey = null;

    /**
     * @return 0 正式环境  1 日常  2 预发
     */
    @Override
    public int getENV_KEY() {
        // Because isOpenEnivChanged returns false, this returns the env_key resource value; the
        // stored env_key that changeEnv writes is read only when that flag is on.
        return isOpenEnivChanged()?InitDataPre.getInstance().getInt("env_key",getInteger(R.integer.env_key)):getInteger(R.integer.env_key);
    }

    @Override
    public String getTTID() {
        return getString(R.string.ttid);
    }

    @Override
    public boolean isOnline() {
        return getENV_KEY() == 0;
    }

    @Override
    public void setOpenEnivChanged(boolean Changed) {
        InitDataPre.getInstance().setBoolean("env_changed", Changed);
    }

    @Override
    public boolean isOpenEnivChanged() {
        return false;
    }

    @Override
    public String getString(int id) {
        Application application = AliBaseApplication.getInstance();
        if (application == null) {
            // Without a running application there are no resources, so the id itself is returned
            // as text; for example, 2131 gives "2131".
            return String.valueOf(id);
        }
        return application.getResources().getString(id);
    }

    @Override
    public int getInteger(int id) {
        return AliBaseApplication.getInstance().getResources().getInteger(id);
    }

    @Override
    public boolean getBoolean(int id) {
        return AliBaseApplication.getInstance().getResources().getBoolean(id);
    }

    @Override
    public void changeEnv(int envKey) {
        // Only the three known environments 0, 1 and 2 are stored, and any other value is ignored
        // without notice.
        if (envKey >= 0 && envKey <= 2) {
            InitDataPre.getInstance().setInt("env_key", envKey);
        }
    }

    @Override
    public String getAppKey() {
        if (TextUtils.isEmpty(appkey)) {
            appkey = getString(R.string.appkey);
        }

        if (TextUtils.isEmpty(appkey)) {
            // Pre-release (2) picks store index 1, while online and daily both pick index 0.
            int env = getENV_KEY() == 2 ? 1 :0;
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(AliBaseApplication.getInstance());
            appkey = sgMgr.getStaticDataStoreComp().getAppKeyByIndex(env);
        }
        return appkey;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOsImei() {
        TelephonyManager systemService = (TelephonyManager) AliBaseApplication
                .getInstance().getSystemService(
                        AliBaseApplication.getInstance().TELEPHONY_SERVICE);
        String imei = "";

        // Without the phone-state permission, getDeviceId throws SecurityException; the trace is
        // printed and the empty string is returned.
        try {
            imei = systemService.getDeviceId();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return imei;
    }

    @Override
    public String getOsImsi() {
        TelephonyManager systemService = (TelephonyManager) AliBaseApplication
                .getInstance().getSystemService(
                        AliBaseApplication.getInstance().TELEPHONY_SERVICE);
        String imsi = "";

        try {
            imsi = systemService.getSubscriberId();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return imsi;
    }

    @Override
    public String getPhoneType() {
        return Build.MODEL;
    }

    @Override
    public HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Group 2 is the shortest name after a ? or a run of &, and group 3 is the value up to the
        // next &; for "a?x=1&&y=" this yields x→"1" and y→"". A repeated name overwrites the
        // earlier value, and values are not URL-decoded.
        String reg = "(\\?|&+)(.+?)=([^&]*)";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(url);
        while (m.find()) {
            map.put(m.group(2), m.group(3));
        }
        return map;
    }

    @Override
    public void putCacheKeyContent(String cacheName, String content) {
        CacheManager.putPersisted(cacheName, content);
    }


    @Override
    public String getCacheKeyContent(String cacheName) {
        return (String)CacheManager.getPersisted(cacheName);
    }
}
