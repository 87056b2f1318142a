package com.alibaba.wireless.mvvm.support.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.FileUtil;

/**
 * The mtop APIs by name, described in the asset mtop_api.json ({name: {"API_NAME", "VERSION",
 * "NEED_ECODE", "NEED_SESSION", ...}}); each call hands out a fresh request.
 */
public class MtopApiManager {
    private static final MtopApiManager INSTANCE = new MtopApiManager();
    private JSONObject apis;

    public static MtopApiManager instance() {
        return INSTANCE;
    }

    /**
     * Synchronized so the asset is read and parsed only once, even with concurrent first calls.
     */
    @SuppressWarnings("unchecked")
    public synchronized MtopApi getMtopRequest(String name) {
        if (apis == null) {
            String text = FileUtil.readAsset("mtop_api.json");
            // A missing or empty asset gives an empty table, so every name falls back to itself.
            apis = text == null || text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        }
        // A fresh request on every call, so a caller can change its own freely.
        MtopApi api = new MtopApi();
        JSONObject config = apis.getJSONObject(name);
        if (config != null) {
            // Copies the top-level settings, so adding or replacing keys on a request leaves the
            // table as it is.
            api.putAll(config);
        } else {
            // An unknown name becomes the API name itself, with no other settings.
            api.put("API_NAME", name);
        }
        api.initialize();
        return api;
    }
}
