/*
 * Answers every action with success and the group id stored in the "wv_zipapp" preferences.
 */
package android.taobao.windvane.extra.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/**
 * JS API "WVPackageAppInfo": tells the page which package-app group the app is in.
 */
public class WVPackageAppInfo extends WVApiPlugin {

    /**
     * action and params are ignored, and the call always reports that it was handled.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        result.setSuccess();
        // A group id that was never stored comes back as an empty string.
        result.addData("groupId", mContext.getSharedPreferences("wv_zipapp", Context.MODE_PRIVATE).getString("groupId", ""));
        callback.success(result);
        return true;
    }
}
