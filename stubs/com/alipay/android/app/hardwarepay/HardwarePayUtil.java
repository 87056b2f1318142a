/*
 * Stand-in for the payment host's hardware pay service (fingerprint sensor and bracelet; outside
 * code, devices). This device has neither: the requests are only logged, and no result is
 * broadcast back.
 */
package com.alipay.android.app.hardwarepay;

import android.content.Context;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;


public class HardwarePayUtil {
    private static final HardwarePayUtil INSTANCE = new HardwarePayUtil();

    public static HardwarePayUtil getInstance() {
        return INSTANCE;
    }

    public String createRequestJson(int type, int operation, int version, String data) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("operation", operation);
        json.put("version", version);
        json.put("data", data);
        return json.toString();
    }

    /** hardware: 1 fingerprint, 2 bracelet. */
    public void execute(Context context, int hardware, String request) {
        LogUtils.record(1, "phonecashiermsp", "HardwarePayUtil.execute", hardware + ":" + request);
    }

    public void execute(Context context, int hardware, String request, FlybirdIFormShower shower) {
        execute(context, hardware, request);
    }

    public void execute(Context context, int hardware, JSONObject request) {
        execute(context, hardware, request.toString());
    }
}
