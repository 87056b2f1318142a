package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.account.bind.BindParam;
import com.ali.user.mobile.account.bind.OnBindCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

/**
 * The member SDK's entry: the app's login caller and login screens, and opening them.
 */
public class AliUserLogin {
    public static OnLoginCaller mLoginCaller;
    public static LoginUIConfig mUIConfig;
    private static AliUserLoginResultReceiver resultReceiver;

    /** The caller takes the steps of each login, which the login screens announce with NOTIFYBIZ. */
    public static synchronized void registOnLoginCaller(Context context, OnLoginCaller loginCaller) {
        mLoginCaller = loginCaller;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        if (resultReceiver != null) {
            lbm.unregisterReceiver(resultReceiver);
        }
        resultReceiver = new AliUserLoginResultReceiver(new LoginBizNotifier(context, loginCaller));
        lbm.registerReceiver(resultReceiver, new IntentFilter("com.ali.user.login.biz.NOTIFYBIZ"));
    }

    /**
     * True once a login caller has been registered.
     */
    public static boolean isInitialized() {
        return mLoginCaller != null;
    }

    /** The account pages open in a plain WebView: there is no web container to set up. */
    public static void initWindVa() {
    }

    /** No JS plugins for the account pages. */
    public static void addPlugin() {
    }

    /** The login screen: the known accounts' screen when an account logged in before, if the app has one. */
    public void setupLogn(Context context) {
        // All three must hold for the known-accounts screen: a UI config, a custom account
        // fragment and a non-empty account history.
        boolean known = mUIConfig != null && mUIConfig.getCustomAccountFragment() != null
                && !SecurityGuardManagerWraper.getHistoryAccounts().isEmpty();
        open(context, known ? UserAccountActivity.class : LoginActivity.class);
    }

    public void openLoginPage(Context context) {
        open(context, LoginActivity.class);
    }

    private static void open(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Binding an Alipay account needs the Alipay app's authorisation, which is not given here. */
    public void bind(Context context, BindParam bindParam, OnBindCaller bindCaller) {
        // Always reports an error, with an empty bundle.
        bindCaller.onBindError(new Bundle());
    }
}
