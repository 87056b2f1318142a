/*
 * Maps the SDK's login broadcasts onto the app's login actions. SUCCESS becomes
 * NOTIFY_LOGIN_SUCCESS, while FAIL and NETWORK_ERROR both become NOTIFY_LOGIN_FAILED. Any other
 * action, CANCEL included, is dropped.
 */
package com.ali.user.login.data.taobao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.user.biz.api.LoginCaller;
import com.taobao.login4android.broadcast.LoginAction;

/** Passes the login screens' outcome on as the app's login broadcasts. */
public class TaobaoActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ali.user.sdk.login.SUCCESS".equals(action)) {
            LoginCaller.getInstance().sendBroadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        } else if ("com.ali.user.sdk.login.FAIL".equals(action) || "com.ali.user.sdk.login.NETWORK_ERROR".equals(action)) {
            LoginCaller.getInstance().sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        }
    }
}
