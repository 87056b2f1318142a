/*
 * Builds an SSO login request from the other app's bundle on the caller's thread and sends it on a
 * background thread. finish then moves to the main thread. A "SUCCESS" response goes to the
 * registered login caller's filterLogin, and anything else broadcasts FAIL. loginAfterH5 shares
 * the same finish path. Broadcasts go through LocalBroadcastManager on the data provider's
 * application context.
 */
package com.ali.user.biz.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.SsoLoginRequest;
import com.taobao.android.sso.v2.service.impl.SSOMtopServiceImpl;

/**
 * SSO login, second half: with the token the other app gave for its account, log that account in
 * here. The outcome is broadcast as the login screens do (SUCCESS after the session is stored).
 */
public class SSOV2Login {

    /**
     * The request fields are read here, before the thread switch. data, remoteParam and activity
     * must be non-null, and a missing "ssoToken" or "hid" simply leaves that field null.
     */
    public static void login(final Activity activity, Bundle data, final ISsoRemoteParam remoteParam) {
        final SsoLoginRequest request = new SsoLoginRequest();
        request.ssoToken = data.getString("ssoToken");
        request.hid = data.getString("hid");
        request.slaveAppKey = remoteParam.getAppKey();
        // The device uuid comes from the app's "uuid" preferences and is null if it was never
        // stored.
        request.uuid = activity.getSharedPreferences("uuid", Context.MODE_PRIVATE).getString("uuid", null);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // res stays null when the RPC throws, and finish turns that into a FAIL broadcast.
                MtopMloginServiceLoginResponseData res = null;
                try {
                    res = SSOMtopServiceImpl.getInstance().ssologin(activity, remoteParam, request);
                } catch (RpcException e) {
                    // The RPC error goes to the SDK's dialog helper before the failure is
                    // broadcast.
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                finish(res);
            }
        });
    }

    /** Goes on with a login after the check page it needed. */
    public static void loginAfterH5(Activity activity, final LoginParam loginParam) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MtopMloginServiceLoginResponseData res = null;
                try {
                    res = UserLoginServiceImpl.getInstance().loginByToken(loginParam);
                } catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                finish(res);
            }
        });
    }

    private static void finish(final MtopMloginServiceLoginResponseData res) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only an actionType of exactly "SUCCESS" counts; a null response or any other
                // type ends in FAIL.
                if (res != null && "SUCCESS".equals(res.actionType)) {
                    // AliUserLogin.mLoginCaller must already be registered. SUCCESS is broadcast
                    // only when filterLogin calls notifyPacelable back, so no broadcast follows if
                    // it never does.
                    AliUserLogin.mLoginCaller.filterLogin(res, new AbsNotifyFinishCaller() {
                        @Override
                        public void notifyPacelable(Parcelable result) {
                            send("com.ali.user.sdk.login.SUCCESS");
                        }
                    });
                } else {
                    send("com.ali.user.sdk.login.FAIL");
                }
            }
        });
    }

    private static void send(String action) {
        // getApplicationContext is null until a data provider with a context has been set.
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(new Intent(action));
    }
}
