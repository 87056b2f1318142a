/*
 * Bridges indoor positioning to web pages. The asynchronous execute path reads a building id and a
 * locate type from the JSON params, gets an IndoorLocateManager for that type, and starts a
 * location request whose listener later answers the page. The synchronous handler path reacts only
 * to "stopLocation", which stops location on the manager obtained for a null type. Replies are the
 * string form of an AliWvJSNativeResult whose data is replaced by the JSON parsed from the
 * listener's string.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.locate.IndoorLocateListener;
import com.alibaba.wireless.windvane.locate.IndoorLocateManager;

import java.util.HashMap;
import java.util.Map;

public class IndoorLocationHandler extends AliWvApiPlugin implements AliWvJsInterface {
    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... args) {
        if (args[0].equals("stopLocation")){
            String locateType = null;
            // The manager for stopping is looked up with a null locate type.
            IndoorLocateManager instance = IndoorLocateManager.getInstance(locateType);
            instance.stopIndoorLocation();
        }
        // Returns null for every action, including stopLocation.
        return null;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        final AliWvJSNativeResult result = new AliWvJSNativeResult();
        Map<String, Object> rs = new HashMap<String, Object>();
        // The empty map is only a placeholder, because both listener callbacks replace the data
        // with parsed JSON before replying.
        result.setData(rs);
        AppUtil.getApplication();
        if (action.equals("startLocation")) {
            JSONObject jsonObject = JSONObject.parseObject(params);
            String buildId = jsonObject.getString("buildingId");
            String locateType = jsonObject.getString("locateType");
            IndoorLocateManager instance = IndoorLocateManager.getInstance(locateType);
            // The listener fires later, so result and wvCallBackContext are captured as finals; a
            // success answers through success and a failure through error.
            instance.getIndoorLocation(buildId, new IndoorLocateListener() {
                @Override
                public void onLocateSuccess(String info) {
                    JSONObject obj = JSONObject.parseObject(info);
                    result.setData(obj);
                    wvCallBackContext.success(result.toString());
                }

                @Override
                public void onLocateFail(String errorMsg) {
                    JSONObject obj = JSONObject.parseObject(errorMsg);
                    result.setData(obj);
                    wvCallBackContext.error(result.toString());
                }
            });
        }
        // Returns true for any action, but only startLocation ever triggers a callback.
        return true;
    }
}
