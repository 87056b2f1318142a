package com.alibaba.wireless.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/**
 * Base of the app's JS APIs that pages call both through WindVane (execute) and through the
 * "ali1688" bridge (handler).
 */
public abstract class AliWvApiPlugin extends WVApiPlugin implements AliWvJsInterface {

    /**
     * A WindVane params string as handler arguments: the items of a JSON array, else the string
     * itself.
     */
    public String[] transformerParamter(String paramter) {
        // Leading spaces are allowed, and null gives one null argument. Example: ["open",2] gives
        // {"open","2"}. Text that starts with [ but is no valid array throws.
        if (paramter != null && paramter.trim().startsWith("[")) {
            JSONArray array = JSON.parseArray(paramter);
            String[] args = new String[array.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.getString(i);
            }
            return args;
        }
        return new String[] {paramter};
    }
}
