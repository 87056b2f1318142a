/*
 * Reads flags and strings from an online-environment JSON kept in CommonPreferences and saved by
 * saveOnlineEnv. Both getters parse the stored JSON on every call, falling back to a bundled asset
 * when nothing is stored. They return null when the key is missing or parsing fails.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.util.NavTool;

public class AliOnLineSettings {
    private static AliOnLineSettings instance;
    public static final String ONLINE_SETTINGS = "settings";
    /**
     * Preference key under which the raw JSON string is stored.
     */
    private final String mLocalEnvKey = "WIRELESS_ONLINE_ENV_SETTINGS";

    private AliOnLineSettings() {
    }

    public static AliOnLineSettings instance() {
        if (instance == null) {
            instance = new AliOnLineSettings();
        }
        return instance;
    }

    public void saveOnlineEnv(String env) {
        CommonPreferences.getInstance(AppUtil.getApplication()).setString(mLocalEnvKey, env);
    }

    /**
     * For example, a stored {"debug":true} gives TRUE for debug and null for any other key. Parse
     * errors are logged and also give null, so callers must handle null rather than expect false.
     */
    public Boolean getOnlineEnvBoolean(String key) {
        String env = CommonPreferences.getInstance(AppUtil.getApplication()).getString(mLocalEnvKey);
        if (TextUtils.isEmpty(env)) {
            env = NavTool.readAssets("wingwebproduct");//从assests中拿默认配置
        }
        if (!TextUtils.isEmpty(env)) {
            try {
                JSONObject json_env = JSONObject.parseObject(env);
                if (json_env != null) {
                    return json_env.getBoolean(key);
                }
            } catch (JSONException e) {
                Log.e("AliOnclineSettings", "json parse error");
            } catch (Exception e) {
                Log.e("AliOnclineSettings", "other Exception");
            }
        }
        return null;
    }

    /**
     * Same lookup as getOnlineEnvBoolean, returning the value as a string.
     */
    public String getOnlineEnvStr(String key) {
        String env = CommonPreferences.getInstance(AppUtil.getApplication()).getString(mLocalEnvKey);
        if (TextUtils.isEmpty(env)) {
            env = NavTool.readAssets("wingwebproduct");//从assests中拿默认配置
        }
        if (!TextUtils.isEmpty(env)) {
            try {
                JSONObject json_env = JSONObject.parseObject(env);
                if (json_env != null) {
                    return json_env.getString(key);
                }
            } catch (JSONException e) {
                Log.e("AliOnclineSettings", "json parse error");
            } catch (Exception e) {
                Log.e("AliOnclineSettings", "other Exception");
            }
        }
        return null;
    }

}
