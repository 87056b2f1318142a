package com.alibaba.wireless.windvane;

import com.alibaba.fastjson.JSONObject;

/**
 * A JS API's answer to the page: {"success":..., "data":...} as JSON.
 */
public class AliWvJSNativeResult {
    public boolean success;
    public Object data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("success", success);
        // With data null the output holds only success, as fastjson leaves null values out by
        // default.
        json.put("data", data);
        return json.toJSONString();
    }
}
