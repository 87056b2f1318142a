/*
 * Starts video recording or playback for web pages and relays upload results back to them. On
 * "choosevideo", execute registers mUploadCallback under the "media_upload" key with
 * JsbridgeHandlerCallbackRegister, then opens RecordVideoActivity with optional active and scene
 * extras. When that key is later called back with a status map, callbackJS answers through the
 * callback context saved by the most recent execute. "playvideo" starts an implicit intent
 * carrying the video URL and shows a toast if anything throws. The synchronous handler returns
 * null.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.JsbridgeHandlerCallbackRegister;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;
import java.util.Map;

public class MediaHandler extends AliWvApiPlugin implements AliWvJsInterface {
    private static final String TAG = "MediaHandler";
    private static final String APINAME = "media";
    private static final String MEDIA_UPLOAD_KEY = "media_upload";

    private Context mContext;
    private WVCallBackContext mwvCallBackContext;

    /**
     * Reads "status", "mediaId" and "coverUrl" from the posted map; the casts require String
     * values.
     */
    private JsbridgeHandlerCallbackRegister.JsbrigeHandlerCallback mUploadCallback = new JsbridgeHandlerCallbackRegister.JsbrigeHandlerCallback() {
        @Override
        public void onCallback(Map data) {
            String stat = (String) data.get("status");
            String value = (String) data.get("mediaId");
            String coverUrl = (String) data.get("coverUrl");
            callbackJS(stat, value, coverUrl);
        }
    };

    /**
     * Only the exact status "success" takes the success path; any other status sends error with
     * status "failed" and value as errorCode. For example, status "timeout" with value "E1" gives
     * an error reply whose data is {"status":"failed","errorCode":"E1"}. setSuccess(true) is set
     * on both paths, so the page must read the data keys. A null status throws
     * NullPointerException.
     */
    public void callbackJS(String status, String value, String coverUrl) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        AliWvJSNativeResult rs = new AliWvJSNativeResult();
        rs.setSuccess(true);
        rs.data = map;
        if (status.equals("success")) {
            map.put("success", "true");
            map.put("mediaId", value);
            map.put("coverUrl", coverUrl);
            mwvCallBackContext.success(rs.toString());
        } else {
            map.put("status", "failed");
            map.put("errorCode", value);
            mwvCallBackContext.error(rs.toString());
        }
    }

    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... strings) {
        return null;
    }

    @Override
    public boolean execute(String action, String param, WVCallBackContext wvCallBackContext) {
        // Overwritten on each call, so an upload result goes to the context of the latest execute,
        // which need not be the choosevideo call.
        mwvCallBackContext = wvCallBackContext;
        Long activeId = null;
        String activeName = "";
        String sceneType = "";
        // Set on every call, and playvideo starts its activity from this context.
        mContext = AppUtil.getApplication();
        if (action.equals("choosevideo")) {

            // A null param skips everything, including callback registration, so no activity
            // starts.
            if (param != null) {
                JsbridgeHandlerCallbackRegister.getInstance().register(MEDIA_UPLOAD_KEY, mUploadCallback);
                JSONObject params = JSONObject.parseObject(param);
                if (params != null) {
                    activeId = params.getLong("activeId");
                    activeName = params.getString("activeName");
                    sceneType = params.getString("sceneType");
                }
                Intent intent = new Intent();
                // activeId is null when its key is absent, and activeName turns null when its key
                // is absent, so both keys must be present for either extra to be added.
                if (activeId != null && activeName != null) {
                    intent.putExtra("activeId", activeId.longValue());
                    intent.putExtra("activeName", activeName);
                }
                if (sceneType != null) {
                    intent.putExtra("sceneType", sceneType);
                }
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(mContext, "com.alibaba.wireless.activity.RecordVideoActivity");
                mContext.startActivity(intent);
            }
        } else if (action.equals("playvideo")) {

            // Any failure, such as an unparseable param or no activity for the action, is logged
            // and shown as a toast instead of propagating.
            try {
                String videoUrl = JSON.parseObject(param).getString("videoUrl");
                Intent it = new Intent("android.alibaba.action.playvideo");
                it.putExtra("videoUrl", videoUrl);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            } catch (Exception e) {
                Log.e("windvane", e.toString());
                ToastUtil.showToast("暂不支持");
            }
        }

        return true;
    }
}
