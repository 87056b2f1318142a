/*
 * Turns the login SDK's local broadcasts into session setup and listener callbacks. A login
 * success that is not from registration registers sid, ecode and user id from `LoginStorage` with
 * Mtop, then notifies `B2BCallback`. Failure, cancel and logout also go to `B2BCallback`, and
 * logout clears `LoginStorage` first. Open and inited actions only show a toast, and toasts appear
 * only in debug builds.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.wireless.user.LoginStorage;
import com.taobao.login4android.broadcast.LoginAction;

import mtopsdk.mtop.intf.Mtop;

/**
 * 备注:登录框接受listener
 */
public class B2BActionReceiver extends BroadcastReceiver {

    public static final String TAG = "AliuserActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        // A non-null intent whose action is null would throw on the `equals` call below.
        String action = intent.getAction();
        if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
            // `from_register` defaults to false. A success from registration only shows a toast:
            // no session is registered and listeners are not told.
            boolean isFromRegist = intent.getBooleanExtra("from_register", false);

            if (isFromRegist) {
                showToast(context, "注册成功");
            } else {
                /**注册session信息*/
                LoginStorage storage = LoginStorage.getInstance();
                // Mtop gets the session before `B2BCallback` is invoked, so listeners reacting to
                // success see it already registered.
                Mtop.instance(context).registerSessionInfo(
                        storage.getSid(),storage.getEcode(),storage.getUserId());

                B2BCallback.getInstance().invoke(action);
                showToast(context, "登录成功");
            }
        } else if (action.equals("com.ali.user.sdk.login.FAIL")) {
            B2BCallback.getInstance().invoke(action);
            showToast(context, "登录失败");
        } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
            B2BCallback.getInstance().invoke(action);
            showToast(context, "登录取消");
        } else if (action.equals("com.ali.user.sdk.login.OPEN")) {
            showToast(context, "打开登录页面");
        } else if (action.equals("com.ali.user.sdk.biz.inited.action")) {
            showToast(context, "初始化成功");
        } else if (action.equals(LoginAction.NOTIFY_LOGOUT.name())) {
            // The store is cleared before listeners hear of the logout, and `invoke` maps this
            // action to weedout.
            LoginStorage.getInstance().clearStore();
            B2BCallback.getInstance().invoke(action);
        }
    }

    private void showToast(Context context, String msg) {
        // `isDebug` comes from `IS_DEBUG` in `AliMemberServiceSupport.init`.
        if (B2BAppProvider.isDebug) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
