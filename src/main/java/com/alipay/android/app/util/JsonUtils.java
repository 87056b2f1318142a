package com.alipay.android.app.util;

import com.alipay.android.app.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {
    /**
     * A new object with the keys of both; on a clash the second wins. Either may be null.
     */
    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject result = new JSONObject();
        // The order first, then second, is what lets the second's values overwrite the first's.
        for (JSONObject o : new JSONObject[] { first, second }) {
            if (o == null) {
                continue;
            }
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, o.opt(key));
            }
        }
        return result;
    }
}
