package com.alibaba.wireless.net.support.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.support.ResponseDataParser;

/**
 * Parses the JSON response envelope into the output class (a BaseOutDo with its data field, or a
 * Map); null when the body does not parse.
 */
public class ResponseDataParserSupport implements ResponseDataParser {

    /**
     * A single instance is shared; it keeps no state between calls.
     */
    private static final ResponseDataParserSupport instance = new ResponseDataParserSupport();

    public static ResponseDataParserSupport instance() {
        return instance;
    }

    @Override
    public Object syncPaser(byte[] data, Class<?> outputClass) {
        if (data == null || outputClass == null) {
            return null;
        }
        try {
            // The body is read as UTF-8. A syntax error or type mismatch is logged and returned as
            // null instead of being thrown.
            return JSON.parseObject(new String(data, "UTF-8"), outputClass);
        } catch (Exception e) {
            Log.e("ResponseDataParser", "parse failed: " + outputClass.getName(), e);
            return null;
        }
    }
}
