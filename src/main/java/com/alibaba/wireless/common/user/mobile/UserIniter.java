/*
 * Sets up the login SDKs at startup. It registers a local broadcast receiver for login events,
 * builds a `B2BAppProvider` carrying the app key and environment type, and hands that provider to
 * `LaunchInit` and `Login.init`. After that it initialises login status, registers `LoginCaller`
 * as the login caller and installs `B2BUIConfig` as the SDK's UI configuration.
 * `AliMemberServiceSupport.init` creates one instance and calls `init` with its environment type.
 */
package com.alibaba.wireless.common.user.mobile;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.biz.api.Login;
import com.ali.user.biz.api.LoginCaller;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;
import com.ali.user.mobile.app.common.init.LaunchInit;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BActionReceiver;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BUIConfig;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.constants.LoginEnvType;

public class UserIniter {
    private int envType = 1;
    private String appkey=null;

    public UserIniter(){
        super();
    }

    public void init(Context application,int envType) {
        this.envType = envType;
        appkey = AppUtil.getAppKey();

        // The receiver is registered before the SDK calls below, so any of these broadcasts sent
        // while those calls run already has a receiver.
        registerAliuserActionReceiver(application);

        // The same provider instance, with app key and environment type set, is shared by
        // `LaunchInit` and `Login.init`.
        DefaultAppProvider appProvider = new B2BAppProvider(application);
        appProvider.setAppKey(appkey);
        appProvider.setEnvType(envType);

        LaunchInit.init(appProvider);

        // `Login.init` is always given `LoginEnvType.ONLINE`, while the `envType` argument reaches
        // the SDK only through the provider.
        Login.init(
            AppUtil.getApplication(),
            AppUtil.getTTID(),
            AppUtil.getVersionName(),
            LoginEnvType.ONLINE, null, appProvider);

        LoginStatus.init(AppUtil.getApplication());

        AliUserLogin.registOnLoginCaller(application,LoginCaller.getInstance());

        AliUserLogin.mUIConfig = new B2BUIConfig();
    }

    /**
     * Listens for cancel, fail, success, open, logout and SDK-inited actions. Any `Throwable`
     * during registration is printed and swallowed, so `init` carries on without a receiver.
     */
    private void registerAliuserActionReceiver(Context application){
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ali.user.sdk.login.CANCEL");
            intentFilter.addAction("com.ali.user.sdk.login.FAIL");
            intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
            intentFilter.addAction("com.ali.user.sdk.login.OPEN");
            intentFilter.addAction(LoginAction.NOTIFY_LOGOUT.name());//登出通知
            intentFilter.addAction("com.ali.user.sdk.biz.inited.action");
            intentFilter.setPriority(1000);
            B2BActionReceiver aliuserActionReceiver = new B2BActionReceiver();
            // Registered with `LocalBroadcastManager`, so only intents sent through it inside this
            // process reach the receiver.
            LocalBroadcastManager.getInstance(application).registerReceiver(aliuserActionReceiver, intentFilter);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
