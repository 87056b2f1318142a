package com.ali.user.biz.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.app.common.init.LaunchInit;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.session.SessionManager;

import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

/** The app's login: the session, logging in and out. */
public class Login {
    public static SessionManager session;
    /** A login is under way: from login() until it succeeds, is cancelled or fails. */
    private static final AtomicBoolean logging = new AtomicBoolean();

    /**
     * Starts the member SDK on the app's provider; a session still valid from before is
     * registered with mtop again.
     */
    public static void init(Context context, String ttid, String version, LoginEnvType envType,
            LoginUIConfig uiConfig, DefaultAppProvider appProvider) {
        LaunchInit.init(appProvider);
        if (uiConfig != null) {
            AliUserLogin.mUIConfig = uiConfig;
        }
        session = SessionManager.getInstance(context);
        if (session.checkSessionValid()) {
            Mtop.instance(context, ttid).registerSessionInfo(session.getSid(), session.getEcode(), session.getUserId());
        }
        logging.set(false);
        IntentFilter ended = new IntentFilter("com.ali.user.sdk.login.SUCCESS");
        ended.addAction("com.ali.user.sdk.login.CANCEL");
        ended.addAction("com.ali.user.sdk.login.FAIL");
        ended.addAction(LoginAction.NOTIFY_LOGIN_FAILED.name());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                logging.set(false);
            }
        }, ended);
    }

    /**
     * Logs in with the stored auto-login token when there is one, else with the login screen
     * (showUI) or reports the failure. Runs off the calling thread. While a login is under way no
     * other starts: the caller hears its outcome through the login listeners.
     */
    public static void login(final boolean showUI) {
        if (!logging.compareAndSet(false, true)) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoginCaller.getInstance().autoLogin(showUI, null);
            }
        });
    }

    public static void logout() {
        LoginCaller.getInstance().logout();
    }

    public static boolean checkSessionValid() {
        return session != null && session.checkSessionValid();
    }

    public static String getLoginToken() {
        return session.getLoginToken();
    }

    public static String getUserId() {
        return session.getUserId();
    }

    public static String getNick() {
        return session.getNick();
    }

    /** The one-time token while it lasts. */
    public static String getOneTimeToken() {
        return session.getHavanaSsoTokenExpiredTime() > System.currentTimeMillis() / 1000 ? session.getOneTimeToken() : null;
    }

    public static void setOneTimeToken(String token) {
        session.setOneTimeToken(token);
    }

    public static void setHavanaSsoTokenExpiredTime(long seconds) {
        session.setHavanaSsoTokenExpiredTime(seconds);
    }
}
