/*
 * Stand-in for WindVane's WVResult (outside code, not served): a call's answer as JSON, with its
 * "ret" code and data fields.
 */
package android.taobao.windvane.jsbridge;

import com.alibaba.fastjson.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_HANDLER = "HY_NO_HANDLER";

    private final JSONObject json = new JSONObject();

    public WVResult() {
        this(FAIL);
    }

    public WVResult(String ret) {
        json.put("ret", ret);
    }

    public void setSuccess() {
        json.put("ret", SUCCESS);
    }

    public void addData(String key, String value) {
        json.put(key, value);
    }

    public String toJsonString() {
        return json.toJSONString();
    }
}
