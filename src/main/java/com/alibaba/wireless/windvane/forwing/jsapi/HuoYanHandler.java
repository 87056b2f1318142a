/*
 * Launches scanning screens for JavaScript. "scanBarCode" registers a broadcast receiver on the
 * application context, then opens the scan activity in express-code mode, and each decoded-barcode
 * broadcast is forwarded to the caller's callback as "scanvalue". "scan" only opens the
 * code-capture page and sends nothing back.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.ma.MaConstant;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;

public class HuoYanHandler extends AliWvApiPlugin implements AliWvJsInterface {
    /**
     * Holds the receiver from the latest "scanBarCode" call so that the next call can unregister
     * it first.
     */
    private BroadcastReceiver mBroadCastReceiver;
    private static final String SCAN_EXPRESS_CODE = "scan_express_code";
    /**
     * The broadcast action the receiver listens for, and the extra key that carries the decoded
     * text.
     */
    private static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    private static final String BARCODE_RESULT = "barcode_result";

    /**
     * The reply carries the scanned text under "scanvalue" and the string "true" under "success".
     * It is sent on each matching broadcast, not just the first.
     */
    private void callbackJs(String scanValue, WVCallBackContext wvCallBackContext) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        HashMap<String, Object> rs = new HashMap<String, Object>();
        result.setData(rs);
        rs.put("scanvalue", scanValue);
        rs.put("success", "true");
        wvCallBackContext.success(result.toString());
    }

    @Override
    public AliWvJSNativeResult handler(AliWvContext context, String... paramsArray) {
        return null;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // The application context is used, so both the receiver and the started activities are
        // independent of the calling page; this is why the intents need FLAG_ACTIVITY_NEW_TASK.
        mContext = AppUtil.getApplication();

        if (action != null && action.equals("scanBarCode")) { // 扫条码，结果通过广播回传给H5
            // Unregistering the old receiver first means that at most one receiver from this
            // instance is active, and only the latest caller receives scan results.
            if (mBroadCastReceiver != null) {
                mContext.unregisterReceiver(mBroadCastReceiver);
            }
            // The anonymous receiver keeps the final wvCallBackContext, which links later
            // broadcasts to this call.
            mBroadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ACTION_BAROCDE_DECOCE)) {
                        callbackJs(intent.getStringExtra(BARCODE_RESULT), wvCallBackContext);
                    }
                }
            };
            // Registered before the scan activity starts, so a result broadcast sent early is not
            // missed.
            mContext.registerReceiver(mBroadCastReceiver, new IntentFilter(ACTION_BAROCDE_DECOCE));
            Intent i = new Intent();
            i.setAction(MaConstant.MA_ACTIVITY_INTENT);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This boolean extra asks the scan activity for express-code mode.
            i.putExtra(SCAN_EXPRESS_CODE, true);
            mContext.startActivity(i);

        } else if (action != null && action.equals("scan")) { // 打开扫码页
            // The plain "scan" action opens the capture screen without a receiver, so the caller
            // gets no result.
            String intent_action = "android.alibaba.action.capturecode";
            Intent intent = new Intent(intent_action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        // Returns true for every action, including null and unknown ones, which do nothing.
        return true;
    }
}
