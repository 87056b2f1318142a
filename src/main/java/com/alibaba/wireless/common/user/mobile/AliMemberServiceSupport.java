/*
 * Connects the app's member-service interface to the login SDK. `init` copies values from a
 * `ServiceConfig` into static fields of `B2BStyles` and `B2BAppProvider`, runs `UserIniter` with
 * an environment type, and may set `LoginConfig.loginUI` from an optional JSON entry. Listener
 * registration goes to the `B2BCallback` singleton, which the broadcast receiver notifies when the
 * SDK reports a result. `login` picks between the SDK login call and opening `UnifyLoginActivity`,
 * and `showLoginUI` shares `B2BCallback`'s lock and flag so that only one login screen is set up
 * at a time. `init` has to run before `login`, because `login` relies on the context that `init`
 * saves.
 */
package com.alibaba.wireless.common.user.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.biz.api.Login;
import com.ali.user.biz.api.SSOLaunch;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.logut.LogoutBusiness;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.UnifyLoginActivity;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BStyles;
import com.alibaba.wireless.config.LoginConfig;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.session.SessionManager;

public class AliMemberServiceSupport extends LazyInitService implements AliMemberService {

    /**
     * Saved by `init` and used by `login` to check the session and start the activity; it stays
     * null until `init` has run.
     */
    private Context context;
    /**
     * Passed to `UserIniter`. It stays 1 unless env_mode matches the online or the prepare mode,
     * and `init` sets it to 3 in both of those cases.
     */
    private int envType = 1;
    private AliUserLogin aliuserLogin;
    private LogoutBusiness logoutBusiness;


    @Override
    public void addLoginListener(LoginListener listener) {
        B2BCallback.getInstance().addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginListener listener) {
        B2BCallback.getInstance().removeLoginListener(listener);
    }

    @Override
    public synchronized void login(boolean authorCode) {
        // A `loginUI` of 1 comes from show_1688_login being false in `init`, and it always goes
        // straight to the SDK login.
        if(1==LoginConfig.loginUI){
            Login.login(authorCode);
            return;
        }
        // Order of choice: with both sid and token stored, the SDK login runs. Otherwise, if
        // Taobao SSO v2 is supported, `UnifyLoginActivity` opens only when the session is not
        // valid, and nothing happens when it is valid. In every other case the SDK login runs.
        if(LoginStorage.getInstance().getSid()!=null&&LoginStorage.getInstance().getToken()!=null) {
            Login.login(authorCode);
        }else if(SSOLaunch.isSupportTBSsoV2(AppUtil.getApplication())){
            if(!SessionManager.getInstance(context).checkSessionValid()) {
                Intent intent = new Intent(context, UnifyLoginActivity.class);
                // Android requires `FLAG_ACTIVITY_NEW_TASK` to start an activity from a context
                // that is not an Activity, such as the application context.
                if(!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }else{
            Login.login(authorCode);
        }
    }

    @Override
    public void showLoginUI(Context context) {
        // The check and the set happen under the shared lock. A second call while `isLogining` is
        // true returns without setting up anything, and `B2BCallback.invoke` clears the flag after
        // it has notified listeners.
        synchronized (B2BCallback.lock){
            if(B2BCallback.isLogining){
                return;
            }
            B2BCallback.isLogining = true;
        }
        // One `AliUserLogin` is created on first use and reused by later calls.
        if(aliuserLogin==null) {
            aliuserLogin = new AliUserLogin();
        }
        aliuserLogin.setupLogn(context);

    }

    @Override
    public synchronized void logout() {
        if(logoutBusiness==null) {
            logoutBusiness = new LogoutBusiness();
        }
        Login.logout();
        return;
    }

    @Override
    public boolean isLogin() {
        // Login state comes from the SDK session manager using the application context, not from
        // the sid and token kept in `LoginStorage`.
        return SessionManager.getInstance(AppUtil.getApplication()).checkSessionValid();
    }


    @Override
    public void doLazyInit() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void init(Context context, ServiceConfig servicesConfig) {
        this.context=context;
        // A missing env_mode, or one matching neither the online nor the prepare mode, leaves
        // `envType` at 1.
        String mode = servicesConfig.get("env_mode");
        if (EnvEnum.ONLINE.getEnvMode().equals(mode)) {
            envType = 3;


        } else if (EnvEnum.PREPARE.getEnvMode().equals(mode)) {
            envType = 3;
        }
        // Button resource ids are copied into static fields, so they must be present in the config
        // before `getInteger` reads them.
        B2BStyles.BTN_BACKGROUND_RS_ID = servicesConfig.getInteger("BTN_BACKGROUND_RS_ID");
        B2BStyles.BTN_TEXT_COLOR_RS_ID = servicesConfig.getInteger("BTN_TEXT_COLOR_RS_ID");

        // Device and app values go into static fields before `UserIniter` creates its provider.
        // `IS_DEBUG` gives false when it is absent or is anything other than "true", ignoring
        // case.
        B2BAppProvider.deviceId = servicesConfig.get("DEVICEID");
        B2BAppProvider.productVersion = servicesConfig.get("PRODUCT_VERSION");
        B2BAppProvider.isDebug = Boolean.parseBoolean(servicesConfig.get("IS_DEBUG"));
        B2BAppProvider.ttid = servicesConfig.get("ttid");
        B2BAppProvider.imei = servicesConfig.get("IMEI");
        B2BAppProvider.imsi = servicesConfig.get("IMSI");

        UserIniter initer = new UserIniter();
        initer.init(context,envType);

        // Optional JSON stored under `AliMemberService`'s class name. show_1688_login true sets
        // `loginUI` to 2, false sets it to 1, and an absent key leaves `loginUI` unchanged; a
        // value that is not a Boolean makes the cast throw.
        String sConfig = servicesConfig.get(AliMemberService.class.getName());
        if(!TextUtils.isEmpty(sConfig)){
            JSONObject jsonConfig = JSON.parseObject(sConfig);
            Boolean show1688Login = (Boolean)jsonConfig.get("show_1688_login");
            if(Boolean.TRUE.equals(show1688Login)){
                LoginConfig.loginUI=2;
            }else if(show1688Login!=null){
                LoginConfig.loginUI=1;
            }
        }

    }


}
