package com.alibaba.wireless.windvane.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the page's JSON parameters.
 */
public class AliWvJsonUtil {

    /**
     * The array under key in the JSON object params; null when params is no object or holds no
     * such array.
     */
    public static JSONArray parseString(String params, String key) {
        // Malformed text or a top-level array makes fastjson throw, which gives null; null params
        // parse to null too.
        try {
            JSONObject json = JSON.parseObject(params);
            return json == null ? null : json.getJSONArray(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
