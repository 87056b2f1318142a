/*
 * Turns login business broadcasts into calls on a LoginBizNotifier. Only the
 * "com.ali.user.login.biz.NOTIFYBIZ" action is handled. Its currentStep extra selects preNotify,
 * postNotify, failNotify or cancelNotify, and any other action or step is only logged.
 */
package com.ali.user.mobile.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public final class AliUserLoginResultReceiver extends BroadcastReceiver {
    private static final String TAG = "AliUserLoginResultReceiver";
    
    private LoginBizNotifier mLoginBizNotifier;
    
    public AliUserLoginResultReceiver(LoginBizNotifier loginBizNotifier) {
        mLoginBizNotifier = loginBizNotifier;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AliUserLog.d(TAG, "action=" + action);
        if ("com.ali.user.login.biz.NOTIFYBIZ".equals(action)) {
            String step = intent.getStringExtra("currentStep");
            AliUserLog.d(TAG, "step=" + step);
            // Read for every step but used only by loginPre and loginPost. It is null when the
            // sender set no loginRes extra, as the bind flow's loginPre intent does.
            MtopMloginServiceLoginResponseData unifyLoginRes = (MtopMloginServiceLoginResponseData) intent.getSerializableExtra("loginRes");
            if ("loginPre".equals(step)) {
                mLoginBizNotifier.preNotify(unifyLoginRes);
            } else if ("loginPost".equals(step)) {
                mLoginBizNotifier.postNotify(unifyLoginRes);
            } else if ("loginFail".equals(step)) {
                String code = intent.getStringExtra("loginFailCode");
                mLoginBizNotifier.failNotify(code);
            } else if ("loginCancel".equals(step)) {
                mLoginBizNotifier.cancelNotify();
            }
        }
    }
}
