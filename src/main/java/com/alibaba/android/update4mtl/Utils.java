package com.alibaba.android.update4mtl;

import com.alibaba.android.update4mtl.data.ResponseData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class Utils {

    /** The ResponseData in the "data" of the check's JSON answer; null when there is none. */
    public static Object byte2Object(byte[] bytes) {
        // Bytes that aren't JSON, or data that doesn't map to ResponseData, give null just like
        // missing data.
        try {
            // Decoded as UTF-8 whatever the device charset.
            JSONObject envelope = bytes == null ? null : JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
            JSONObject data = envelope == null ? null : envelope.getJSONObject("data");
            return data == null ? null : data.toJavaObject(ResponseData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
