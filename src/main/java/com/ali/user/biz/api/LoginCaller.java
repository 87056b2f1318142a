/*
 * Drives the app's login flow through one lazily created shared instance. initAliuserSDK sets up
 * the login SDK and its broadcast receiver on a background thread. autoLogin tries the stored
 * auto-login token and falls back to userLogin, which opens the SDK login page or reports failure.
 * Login results from auto-login, from the SDK (filterLogin) and from token renewal (applyToken)
 * are all written into the shared session held by Login.session and SessionManager, registered
 * with Mtop, and often saved as a history account with cookies injected. Outcomes are reported as
 * local broadcasts built by sendBroadcast, or through callbacks. initAliuserSDK is expected to run
 * first, because the other paths read the application context from DataProviderFactory.
 */
package com.ali.user.biz.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.biz.autologin.AutoLoginBusiness;
import com.ali.user.biz.easylogin.mtop.ComTaobaoMtopLoginMockLoginResponse;
import com.ali.user.biz.getWapCookies.GetWapLoginCookiesBusiness;
import com.ali.user.biz.login.InternalTokenCallback;
import com.ali.user.login.data.taobao.TaobaoActionReceiver;
import com.ali.user.login.session.cookie.CookieRunnable;
import com.ali.user.mobile.account.bind.BindParam;
import com.ali.user.mobile.account.bind.OnBindCaller;
import com.ali.user.mobile.app.common.init.LaunchInit;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.init.InsertCookieInit;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.logut.LogoutBusiness;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.aliusergw.biz.shared.processer.asologin.LoginResponseData;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.thread.LoginAsyncTask;
import com.taobao.login4android.thread.LoginTask;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 功能描述：负责处理登录相关的逻辑
 * 
 */
public class LoginCaller extends DefaultLoginCaller {

    /**
     * The single shared instance; it is created on the first getInstance call and never replaced.
     */
    private static LoginCaller loginCaller;
    private static final String TAG = "Login.LoginCaller";
    /**
     * Referer URL attached to every broadcast. sendBroadcast overwrites it from
     * LoginStatus.browserRefUrl only when that value is non-empty; otherwise the previous value,
     * possibly null, is sent again.
     */
    public  String browserRefUrl;
    /**
     * Created lazily by sdkLogin, bindAlipay or openLoginPage, and reused by all three after that.
     */
    private AliUserLogin aliuserLogin;
    /**
     * Guard for logoutClean. logout resets it to false, and logoutClean sets it to true after
     * broadcasting, so NOTIFY_LOGOUT goes out once per logout call.
     */
    private boolean isNotifyLogout = false;
    /**
     * Set to true by the first initAliuserSDK call and never reset in this class.
     */
    private AtomicBoolean                isAliuserSDKInited                       = new AtomicBoolean(false);
    /**
     * Instantiates a new login manager.
     */
    private LoginCaller() {}

    /**
     * 
     * @return LoginCaller
     */
    public static LoginCaller getInstance() {
        // Created on first use with no locking; every later call returns the same object.
        if (loginCaller == null) {
            loginCaller = new LoginCaller();
        }
        return loginCaller;
    }

    /**
     * 初始化AliuserSDK
     * @param taobaoAppProvider 参数说明
     */
    public void initAliuserSDK(final DefaultAppProvider taobaoAppProvider) {
        //首次调用或应用上下文为空时进行初始化
        if (isAliuserSDKInited.compareAndSet(false, true) || DataProviderFactory.getApplicationContext() == null) {
            // Init runs on a new thread so the caller is not blocked. Because of the condition
            // above, a later call re-runs it while DataProviderFactory still has no application
            // context. For example, a first call starts init; a second call fails compareAndSet
            // but still starts another run if the context is null.
            new Thread() {
                @Override
                public void run() {
                    // Debuggable is initialised first so the isDebug checks in the rest of this
                    // run use the app context.
                    Debuggable.init(taobaoAppProvider.getContext());
                    if (Debuggable.isDebug()) {
                        LoginTLogAdapter.d(TAG, "start init AliuserSDK | isAliuserSDKInited:"+isAliuserSDKInited.get());
                    }
                    // The receiver is registered before LaunchInit.init. The filter includes the
                    // inited action, so that action can reach the receiver if the SDK sends it
                    // during init.
                    registerAliuserActionReceiver(taobaoAppProvider.getContext());
                    String appkey = taobaoAppProvider.getAppkey();
                    if (Debuggable.isDebug()) {
                        LoginTLogAdapter.d(TAG, "init aliusersdk, appkey = " + appkey);
                    }
                    LaunchInit.init(taobaoAppProvider);
                    // Registers this singleton with AliUserLogin as the login caller. Its
                    // filterLogin and failLogin override DefaultLoginCaller's versions.
                    AliUserLogin.registOnLoginCaller(DataProviderFactory.getApplicationContext(), getInstance());
                    if (Debuggable.isDebug()) {
                        LoginTLogAdapter.d(TAG, "end init AliuserSDK");
                    }
                    // WindVa init is skipped when AliUserLogin already reports itself initialised.
                    if(!AliUserLogin.isInitialized()){
                        AliUserLogin.initWindVa();
                    } 
                    AliUserLogin.addPlugin();
                    
                    // 初始化注入cookie相关
                    InsertCookieInit.initViaHandler(taobaoAppProvider.getEnvType());
                }       
            }.start();
        } 
    }

    /**
     * Builds one filter for the SDK's login outcome actions and the status reset action, then
     * attaches a new TaobaoActionReceiver through LocalBroadcastManager. Each call registers a
     * fresh receiver, so a repeated init adds another one. Any error is printed and swallowed, so
     * the init thread goes on to LaunchInit.
     */
    private void registerAliuserActionReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ali.user.sdk.login.CANCEL");
            filter.addAction("com.ali.user.sdk.login.FAIL");
            filter.addAction("com.ali.user.sdk.login.SUCCESS");
            filter.addAction("com.ali.user.sdk.login.OPEN");
            filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
            filter.addAction("com.ali.user.sdk.biz.inited.action");
            filter.addAction("NOTIFY_LOGIN_STATUS_RESET");
            filter.setPriority(1000);
            TaobaoActionReceiver mActionReceiver = new TaobaoActionReceiver();
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(mActionReceiver, filter);

            LoginTLogAdapter.d(TAG, "regist receiver");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 自动登录，如果有自动登录的taken，就调用自动登录的接口，
     * 如果没有，就走到user#login
     * @param showUI 是否需要展示UI
     * @param data 参数说明
     */
    @SuppressLint("NewApi")
    public void autoLogin(final boolean showUI, final Bundle data) {
        // With no stored auto-login token there is nothing to send. The reason is appended to the
        // event trace, which generateApiReferer later returns as the API referer.
        if (TextUtils.isEmpty(Login.getLoginToken())) {
            Login.session.appendEventTrace(", autoLoginToken=null trySdkLogin");
            userLogin(showUI);
        } else {
            //wipe
            Thread t = new Thread() {
                public void run() {
                    try {
                        Properties wipeProperties = new Properties();
                        wipeProperties.put("action", "autologin");

                        String loignAccount = Login.getNick();
                        // Sets up IAntiTrojan with the current nick and the app key on its own
                        // thread, alongside the auto-login request. Errors are only printed and do
                        // not affect login.
                        IAntiTrojan aniAntiTrojan = IAntiTrojan.Stub.createInstance();
                        aniAntiTrojan.init(DataProviderFactory.getApplicationContext(), loignAccount,
                                                              DataProviderFactory.getDataProvider().getAppkey());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                };
            };
            t.start();

            try {
                // Blocking auto-login request on the calling thread, using the stored token, the
                // user id and the trimmed event trace as referer. showUI is passed through to the
                // request.
                MtopResponse response = new AutoLoginBusiness().autoLogin(Login.getLoginToken(), Login.getUserId(),
                    showUI, true, generateApiReferer());
                // processMtopResponse handles both the success path and the fallback to userLogin.
                processMtopResponse(response, ComTaobaoMtopLoginMockLoginResponse.class, showUI);
            } catch (Exception e) {
                // Checked and runtime exceptions fall back to userLogin. Depending on showUI, that
                // either opens the SDK login page or broadcasts NOTIFY_LOGIN_FAILED.
                Login.session.appendEventTrace(", autoLoginFailed. Exception=" + e.getMessage());
                userLogin(showUI);
            } catch (Throwable e) {
                // Errors that are not Exceptions take the same fallback, so no Throwable from the
                // request escapes autoLogin.
                Login.session.appendEventTrace(", autoLoginFailed. Exception=" + e.getMessage());
                userLogin(showUI);
            }
        }
    }

    /**
     * mtop自动登录返回信息处理
     * @param mtopResponse 参数说明
     * @param targetClass 参数说明
     * @param showUI 参数说明
     */
    private void processMtopResponse(MtopResponse mtopResponse, Class<?> targetClass, boolean showUI) {
        // Success requires a non-null response that the API marks successful. The converted data
        // object is then read through reflection.
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            Object outDo = MtopConvert.mtopResponseToOutputDO(mtopResponse, targetClass).getData();
            try {
                // 获取返回对象信息
                Field field = outDo.getClass().getField("model");
                // The target class must declare a public field named model holding a
                // LoginDataModel. A missing field or wrong type throws, and the catch below falls
                // back to userLogin.
                final LoginDataModel model = (LoginDataModel) field.get(outDo);

                // The session is written synchronously before the history save and the SUCCESS
                // broadcast are queued, so listeners of that broadcast see the new session.
                onLoginSuccess(model.sid, model.ecode, model.nick, model.userId, model.headPicLink,
                    model.autoLoginToken, model.ssoToken, model.cookies, model.extendAttribute, model.expires,
                    model.logintime);

                if (model.loginServiceExt != null) {
                    Login.session.setExtJson(JSON.toJSONString(model.loginServiceExt));
                }

                // The history write and cookie injection run in the background. onPostExecute then
                // sends the SDK's SUCCESS action, which is one of the actions the receiver from
                // initAliuserSDK listens for.
                new LoginAsyncTask<Void, Void, Void>() {
                    @Override
                    public Void excuteTask(Void... params) {
                        // A history account is saved only when the response carries a device token
                        // key. The token's salt is passed to saveHistory as the timestamp.
                        if (model.deviceToken != null && model.deviceToken.key != null) {
                            String deviceToken = model.deviceToken.key;
                            String timestamp = model.deviceToken.salt;
                            String userInputName = model.nick;
                            // userId must parse as a long here.
                            HistoryAccount account = new HistoryAccount(userInputName, model.phone, model.headPicLink,
                                                                        Long.parseLong(model.userId), 0,
                                                                        model.autoLoginToken, model.logintime,
                                                                        deviceToken, null, model.nick, model.email,
                                                                        model.alipayCrossed);
                            LoginHistoryOperater.getInstance().saveHistory(account, timestamp);
                        }
                        injectVstCookie();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(
                            intent);
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
                userLogin(showUI);
            }
        } else {
            // 网络、签名、系统等错误直接通知登录失败，其余情况走sdk登录
            if (mtopResponse.isNetworkError() || mtopResponse.isIllegelSign() || mtopResponse.isSystemError()
                || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult()
                || mtopResponse.isMtopSdkError()) {
                // These failure kinds broadcast failure directly and never open the login page,
                // even when showUI is true.
                sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            } else {
                // Any other unsuccessful result retries through userLogin.
                userLogin(showUI);
            }
        }
    }

    /**
     * 登录成功
     */
    @SuppressLint("CommitPrefEdits")
    void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink,
                                String autoLoginToken, String ssoToken, String[] cookies,
                                Map<String, Object> extendAttribute, long expires, long loginTime) {

     // 反作弊相关接口
        DeviceSecuritySDK.getInstance(DataProviderFactory.getApplicationContext()).sendLoginResult(nick);
        // Besides DeviceSecuritySDK, the nick is also given to the security guard's data
        // collection component when both the manager and the component exist.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(DataProviderFactory.getApplicationContext());
        if(securityGuardManager!=null){
            IDataCollectionComponent dataCollectionComponent = securityGuardManager.getDataCollectionComp();
            if(dataCollectionComponent!=null){
                dataCollectionComponent.setNick(nick);
            }
        }
        // Defaults used when extendAttribute is null or lacks a key: no havana SSO token, expiry 0
        // and no domain list.
        String havanaSsoToken = null;
        long havanaSsoTokenExpiredTime = 0;
        String[] ssoDomainList = null;
        try {
            if (extendAttribute!= null&& extendAttribute.get("ssoDomainList") != null) {
                // ssoDomainList must be a fastjson JSONArray. Any other type throws
                // ClassCastException, which the catch below swallows; the later keys are then not
                // read, and havanaSsoToken stays null.
                JSONArray array = (JSONArray) extendAttribute.get("ssoDomainList");
                ssoDomainList = array.toArray(new String[0]);
            }
            if (extendAttribute!= null&&extendAttribute.get("havanaSsoToken") != null) {
                havanaSsoToken = extendAttribute.get("havanaSsoToken").toString();
            }

            if (extendAttribute!= null&& extendAttribute.get("havanaSsoTokenExpiredTime") != null) {
                // The expiry is parsed from its string form. A non-numeric value throws
                // NumberFormatException after havanaSsoToken is already set, leaving the expiry at
                // 0.
                havanaSsoTokenExpiredTime = Long
                    .parseLong(extendAttribute.get("havanaSsoTokenExpiredTime").toString());
            }

            LoginTLogAdapter.d(TAG, "domainList: " + (ssoDomainList==null?"":ssoDomainList.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 兼容havana
        if (null == havanaSsoToken) {
            // Without a havana token, the session expiry is first shifted by
            // adjustSessionExpireTime to allow for a gap between local time and login time.
            Login.session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, null,
                                                    cookies, ssoDomainList,
                                                    adjustSessionExpireTime(expires, loginTime), loginTime);
        } else {
            // With a havana token, the token and its expiry are stored as well, and the raw
            // expires value is passed through unadjusted.
            Login.session.onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken,
                                                    havanaSsoToken, havanaSsoTokenExpiredTime, null, cookies,
                                                    ssoDomainList, expires, loginTime);
        }
        // sid and userId are registered with Mtop only after the session has been updated.
        Mtop.instance(DataProviderFactory.getApplicationContext()).registerSessionInfo(sid, userId);
        LoginTLogAdapter.d(TAG, "registeSessionInfo to mtopsdk:(userId:" + userId + ").");
        // Records the refresh time in milliseconds; logoutClean resets it to 0.
        LoginStatus.setLastRefreshCookieTime(System.currentTimeMillis());

    }
    /**
     * 登录方法，开启alisdk进行登录
     * 登录方法，如果需要登录界面，该接口
     * @param showUI 参数说明
     */
    public void userLogin(final boolean showUI) {
        // With showUI, the SDK login runs on the UI thread using the application context. Without
        // it, failure is broadcast at once and no page is opened.
        if (showUI) {
            LoginTLogAdapter.d(TAG, "try sdkLogin");
            LoginThreadHelper.runOnUIThread(new LoginTask() {
                @Override
                public void excuteTask() {
                    sdkLogin(DataProviderFactory.getApplicationContext());
                }
            });
        } else {
            sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        }
    }

    /**
     * Session-only cookies are cleared before the SDK login starts. Both a missing application
     * context and an exception during setup end in a NOTIFY_LOGIN_FAILED broadcast.
     */
    public void sdkLogin(Context context) {
        if (DataProviderFactory.getApplicationContext() != null) {
            try {
                Login.session.clearSessionOnlyCookie();
                LoginTLogAdapter.d(TAG, "start sdk login");
                if (null == aliuserLogin) {
                    aliuserLogin = new AliUserLogin();
                    LoginTLogAdapter.i(TAG, "new AliUserLogin");
                }

                // Starts the SDK login flow. Its result comes back through filterLogin or
                // failLogin on the caller registered in initAliuserSDK.
                aliuserLogin.setupLogn(context);

                LoginTLogAdapter.i(TAG, "aliuserLogin.setupLogn");
            } catch (Exception e) {
                e.printStackTrace();
                sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
                LoginTLogAdapter.d(TAG, "login failed: Exception:" + e.getMessage());
            }
        } else {
            sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            LoginTLogAdapter.d(TAG, "DataProviderFactory.getApplicationContext() is null");
        }
    }

    @Override
    /**
     * 在AliuserSDK中，已经将得到的登录结果进行了存储，对于各个需要的登录信息，实现该方法进行各种登录信息的存储。
     * @param unifyLoginRes 登录结果
     * @param notifyCaller 通知重试的调用者
     */
    public void filterLogin(final MtopMloginServiceLoginResponseData unifyLoginRes, final AbsNotifyFinishCaller notifyCaller){
        // Session and history writes run in doInBackground. The parent's filterLogin is called in
        // onPostExecute only after they finish, and it is called even when unifyLoginRes or its
        // data is null, so the notify caller always gets the parent's handling.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (unifyLoginRes != null) {
                    // 从Aliuser中获取到数据
                    // 将alipay的response中获取的数据转换为本SDK中LoginResponseData
                    // user.login获取数据
                    LoginReturnData loginReturnData = (LoginReturnData) unifyLoginRes.returnValue;
                    if (loginReturnData != null && loginReturnData.data != null) {
                        String responseData = loginReturnData.data;
                        Log.i(TAG, "AliuserSDK response data received");
                        // returnValue.data holds a JSON string, which is parsed into
                        // LoginResponseData to fill the session fields below.
                        LoginResponseData tempLoginData = JSON.parseObject(responseData, LoginResponseData.class);
                        Log.i(TAG,"autologintoken received=" + !TextUtils.isEmpty(tempLoginData.autoLoginToken));
                        
                        // 反作弊相关接口
                        DeviceSecuritySDK.getInstance(DataProviderFactory.getApplicationContext())
                            .sendLoginResult(tempLoginData.nick);
                        SecurityGuardManager securityGuardManager = SecurityGuardManager
                            .getInstance(DataProviderFactory.getApplicationContext());
                        if (securityGuardManager != null) {
                            IDataCollectionComponent dataCollectionComponent = securityGuardManager
                                .getDataCollectionComp();
                            if (dataCollectionComponent != null) {
                                dataCollectionComponent.setNick(tempLoginData.nick);
                            }
                        }
                        String ssoToken = loginReturnData.ssoToken;
                        Context context = DataProviderFactory.getApplicationContext();
                        String[] cookies = tempLoginData.cookies;
            
                        SessionManager sessionManager = SessionManager.getInstance(context);
                        // These cookies go to SessionManager's own default SSO domain list.
                        // onLoginSuccess instead uses the domain list from extendAttribute.
                        String[] defaultDomainList = sessionManager.getSsoDomainList();
                        //injectCookie
                        sessionManager.injectCookie(cookies,defaultDomainList);
                        // autologintoken
                        SessionManager.getInstance(context).setLoginToken(tempLoginData.autoLoginToken);
                        sessionManager.setHeadPicLink(tempLoginData.headPicLink);
                        sessionManager.setEcode(tempLoginData.ecode);
                        sessionManager.setNick(tempLoginData.nick);
                        // The nick is stored both as nick and as user name.
                        sessionManager.setUserName(tempLoginData.nick);
                        sessionManager.setUserId(tempLoginData.userId);
                        sessionManager.setSid(tempLoginData.sid);
                        sessionManager.setSsoToken(tempLoginData.ssoToken);
                        // Session expiry gets the same clock adjustment as the auto-login path
                        // without a havana token.
                        sessionManager.setSessionExpiredTime(adjustSessionExpireTime(tempLoginData.expires, tempLoginData.loginTime));
                        // The response holds a relative lifetime in seconds, added to the current
                        // epoch seconds. For example, now 1,000,000 plus 3,600 gives 1,003,600.
                        sessionManager.setHavanaSsoTokenExpiredTime(System.currentTimeMillis()/1000 + tempLoginData.havanaSsoTokenExpiredTime);
                        sessionManager.setOneTimeToken(tempLoginData.havanaSsoToken);

                        if (tempLoginData.loginServiceExt != null) {
                            sessionManager.setExtJson(JSON.toJSONString(tempLoginData.loginServiceExt));
                        }

                        // register mtop session
                        Mtop.instance(DataProviderFactory.getApplicationContext()).registerSessionInfo(tempLoginData.sid,
                                                                                    tempLoginData.ecode,
                                                                                    tempLoginData.userId);

                        // History is saved only with a device token. A null alipayHid becomes 0,
                        // and accountId is set only when non-empty.
                        if (loginReturnData.deviceToken != null) {
                            String deviceToken = loginReturnData.deviceToken.key;
                            String timestamp = loginReturnData.deviceToken.salt;
                            HistoryAccount account = new HistoryAccount(loginReturnData.showLoginId,
                                                                        loginReturnData.mobile,
                                                                        tempLoginData.headPicLink,
                                                                        loginReturnData.hid,
                                                                        loginReturnData.alipayHid == null ? 0
                                                                                                                 : loginReturnData.alipayHid,
                                                                        tempLoginData.autoLoginToken,
                                                                        tempLoginData.loginTime, deviceToken,
                                                                        loginReturnData.loginType,
                                                                        loginReturnData.taobaoNick,
                                                                        loginReturnData.email,
                                                                        loginReturnData.alipayCrossed);
                            if(!TextUtils.isEmpty(loginReturnData.accountId)) {
                                account.setAccountId(loginReturnData.accountId);
                            }
                            LoginHistoryOperater.getInstance().saveHistory(account, timestamp);
                        }

                        //do some thing like injectCookie for vst
                        injectVstCookie();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                superPreFinishLogin(unifyLoginRes, notifyCaller);
            }
        }.execute();
    }

    /**
     * Exists so the anonymous AsyncTask above can reach DefaultLoginCaller.filterLogin. A plain
     * super call inside that class would refer to AsyncTask instead.
     */
    public void superPreFinishLogin(final MtopMloginServiceLoginResponseData unifyLoginRes, final AbsNotifyFinishCaller notifyCaller){
    	super.filterLogin(unifyLoginRes,notifyCaller);
    } 
    
    /**
     * Both the auto-login and SDK success paths call this after saving history, from a background
     * thread.
     */
    private void injectVstCookie(){
        CookieRunnable.injectLoginCookie();
     }
    
    /**
     * session过期时间兼容
     * @param oldSessionExpiredTime
     * @param logintime
     * @return
     */
    public long adjustSessionExpireTime(long oldSessionExpiredTime, long logintime) {
        // Both arguments and the result are epoch seconds. When local time is at or before
        // logintime, the value is returned unchanged, including 0.
        long nowTime = System.currentTimeMillis() / 1000;
        long newSessionExpiredTime = oldSessionExpiredTime;

                // 本地时间晚于登录时间时，按差值顺延过期时间；无过期时间则取一天后
                if (nowTime > logintime) {
                    if(oldSessionExpiredTime > 0) {
                        // For example, expires 2000, logintime 1000 and now 1300 give 2000 + 300 =
                        // 2300. With expires 0, the same clock gives 1300 + 86400 = 87700.
                        newSessionExpiredTime = oldSessionExpiredTime + (nowTime - logintime);
                    } else {
                        newSessionExpiredTime = nowTime + 86400;
                    }
                }
        return newSessionExpiredTime;
    }

    /**
     * 在失败的时候，调用该接口
     * @param code 错误码
     * @param notifyCaller 通知重试的调用者
     */
    @Override
    public void failLogin(String code, AbsNotifyFinishCaller notifyCaller) {
        // Only logs the code; the failure itself is handled entirely by
        // DefaultLoginCaller.failLogin.
        AliUserLog.d(TAG, "code = " + code);
        super.failLogin(code, notifyCaller);
    }

    /**
     * The method for bind alipay
     */
    public void bindAlipay(String bizSence, String signData) {
        // The bind result arrives through OnBindCaller and is turned into BIND_ALIPAY_SUCCESS or
        // BIND_ALIPAY_FAILED broadcasts. An exception thrown while starting the bind is only
        // logged and sends no broadcast.
        try {
            if (null == aliuserLogin) {
                aliuserLogin = new AliUserLogin();
                LoginTLogAdapter.d(TAG, "new AliUserLogin");
            }
            BindParam bindParam = new BindParam();
            bindParam.bizSence = bizSence;
            bindParam.signData = signData;
            LoginTLogAdapter.d(TAG, "bind alipay. bizSence=" + bizSence);
            aliuserLogin.bind(DataProviderFactory.getApplicationContext(), bindParam, new OnBindCaller() {
                @Override
                public void onBindSuccess(Bundle bundle) {
                    sendBroadcast(LoginAction.BIND_ALIPAY_SUCCESS);
                }

                @Override
                public void onBindError(Bundle bundle) {
                    sendBroadcast(LoginAction.BIND_ALIPAY_FAILED);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoginTLogAdapter.d(TAG, "bind alipay failed");
        }
    }

    // webview
    public void navToWebViewByScene(final Context context,final String scene) {
        // The URL for the scene is fetched in the background, and the page is opened on the main
        // thread in onPostExecute.
        new AsyncTask<Void, Void, MtopAccountCenterUrlResponseData>() {

            @Override
            protected MtopAccountCenterUrlResponseData doInBackground(Void... args) {
                MtopAccountCenterUrlResponseData urlResult=null;
                try {
                    urlResult = UrlFetchServiceImpl.getInstance().foundH5urls(scene);
                } catch (RpcException e) {
                    // After an RpcException the result stays null, so onPostExecute does nothing.
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                }
                // NAV_GETURL_SUCCESS is broadcast from the background thread whether or not the
                // fetch returned a URL.
                sendBroadcast(LoginAction.NAV_GETURL_SUCCESS);
                return urlResult;

            }

            @Override
            protected void onPostExecute(MtopAccountCenterUrlResponseData urlResult) {
                if (urlResult != null) {
                    try {
                        // Falls back to the application context when no context was given.
                        Context usedContext = context;
                        if (usedContext == null) {
                            usedContext = DataProviderFactory.getApplicationContext();
                        }
                        if (urlResult.h5Url != null) {
                            Intent intent = new Intent(usedContext, WebViewActivity.class);

                            //context不为activity类型需要增加FLAG_ACTIVITY_NEW_TASK
                            if(!(usedContext instanceof Activity)){
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                            }
                            intent.putExtra("UrlKey", urlResult.h5Url);
                            usedContext.startActivity(intent);
                        } else {
                            // When the service returns no URL, its errorMesssage is shown as a
                            // short toast instead.
                            Toast.makeText(usedContext, urlResult.errorMesssage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(ex);
                    }
                }
            }

        }.execute();
    }

    /**
     * 申请用户令牌( session ) ,用于唯一登录场景
     */
    public void applyToken(final InternalTokenCallback callback) {
        // A null callback makes the call a no-op; it is logged only in debug builds.
        if (null == callback) {
            if (Debuggable.isDebug()) {
                Log.e(TAG, "Callback is null ");
            }
            return;
        }
        try {
            // With no session, the callback fails at once on the calling thread; otherwise all
            // work moves to BackgroundExecutor.
            if (Login.session != null) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // A cached one-time token is returned without any network call.
                        final String localToken = Login.getOneTimeToken();
                        //如果本地拿到了就返回
                        if (localToken != null) {
                            MainThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSucess(localToken);
                                }
                            });
                        }
                        else {
                            try {
                                // Requests a new token for the current sid and user id; a null
                                // reply maps to RET_NULL.
                                final MtopMLoginTokenServiceResponseData res = UserLoginServiceImpl
                                    .getInstance().applyToken(Login.session.getSid(), Login.session.getUserId(), null);
                                //apply token error
                                if (res == null) {
                                    MainThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFail("RET_NULL", "apply token return null.");
                                        }
                                    });
                                    return;
                                }

                                //apply token success
                                if (res.code == 3000 && res.returnValue != null) {
                                    long mHavanaSsoTokenExpiredTime;
                                    int ret = ((MLoginTokenReturnValue) res.returnValue).expiredTime;
                                    if (ret == 0) {
                                        mHavanaSsoTokenExpiredTime = System.currentTimeMillis()/1000 + 900;
                                    } else {
                                        mHavanaSsoTokenExpiredTime = System.currentTimeMillis()/1000 + ret;
                                    }
                                    Login.setHavanaSsoTokenExpiredTime(mHavanaSsoTokenExpiredTime);
                                    Login.setOneTimeToken(((MLoginTokenReturnValue) res.returnValue).token);
                                    MainThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSucess(((MLoginTokenReturnValue) res.returnValue).token);
                                        }
                                    });

                                    return;
                                }

                                //apply token error, session invalid
                                //do autologin and apply token again
                                if (res.code == 13032) { //session invalide  同步回调
                                    //try autologin
                                    boolean needResponse = false;
                                    // Auto-login is sent with needResponse false. On success,
                                    // onLoginSuccess refreshes the session and the havanaSsoToken
                                    // from extendAttribute is returned, which may be null. The
                                    // token request is not repeated.
                                    MtopResponse response = new AutoLoginBusiness().autoLogin(
                                        Login.getLoginToken(), Login.getUserId(), needResponse,
                                        true, generateApiReferer());
                                    if (response != null && response.isApiSuccess()) {
                                        try {
                                            Object outDo = MtopConvert.mtopResponseToOutputDO(response, ComTaobaoMtopLoginMockLoginResponse.class).getData();
                                            Field field = outDo.getClass().getField("model");
                                            LoginDataModel model = (LoginDataModel) field.get(outDo);
                                            onLoginSuccess(model.sid, model.ecode,
                                                model.nick, model.userId, model.headPicLink, model.autoLoginToken,
                                                model.ssoToken, model.cookies, model.extendAttribute,
                                                model.expires, model.logintime);

                                            if (model.loginServiceExt != null) {
                                                Login.session.setExtJson(JSON.toJSONString(model.loginServiceExt));
                                            }
                                            final String havanaSsoToken = (model.extendAttribute != null
                                                                                   && model.extendAttribute.get("havanaSsoToken") != null)
                                                                              ? model.extendAttribute.get("havanaSsoToken")
                                                                                .toString()
                                                                              : null;
                                            MainThreadExecutor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onSucess(havanaSsoToken);
                                                }
                                            });

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            MainThreadExecutor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFail("CAUSE_EXCEPTION", ex.getMessage());
                                                }
                                            });
                                        }
                                    } else {
                                        MainThreadExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed auto-login reports AUTO_LOGIN_FAIL with
                                                // the original token response's message.
                                                callback.onFail("AUTO_LOGIN_FAIL", res.message+ ", mtop autoLoginFail");
                                            }
                                        });
                                    }
                                } else {
                                    // For any other code, this callback runs on the background
                                    // thread rather than through MainThreadExecutor. The cached
                                    // token and its expiry are then cleared, so the next call goes
                                    // to the network again.
                                    callback.onFail("NET_FETCH_TOKEN_FAIL_NOT_SESSION_INVALID", "网络获取旺信token失败，非session失效");
                                    Login.setHavanaSsoTokenExpiredTime(0L);
                                    Login.setOneTimeToken(null);
                                }
                            } catch (Exception e) {
                                // Exceptions in the network path are logged and reported as
                                // CAUSE_EXCEPTION on the main thread.
                                e.printStackTrace();
                                LoginTLogAdapter.e(TAG, e);
                                MainThreadExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFail("CAUSE_EXCEPTION", e.getMessage());
                                    }
                                });
                            }
                        }
                    }
                });

            } else {
                // Runs on the calling thread, as does the CAUSE_EXCEPTION report in the outer
                // catch.
                callback.onFail("SessionInValid", "Session is null or Session is invalid.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LoginTLogAdapter.e(TAG, ex);
            callback.onFail("CAUSE_EXCEPTION", ex.getMessage());
        }
    }

    /**
     * 刷新cookies
     * @param isCheckEnabled
     *            为false时不刷新
     * @param isRefreshSession
     *            透传给获取wap cookies的接口
     */
    public boolean refreshCookies(boolean isCheckEnabled, boolean isRefreshSession) {
        // Returns true only when checking is enabled and a non-empty cookie array was fetched and
        // injected. A null domain list is passed to injectCookie, and any exception yields false.
        boolean ret = false;
        if (isCheckEnabled) {
            try {
                GetWapLoginCookiesBusiness wapCookiesBusiness = new GetWapLoginCookiesBusiness();
                String[] retArray = wapCookiesBusiness.getWapCookies(generateApiReferer(), isRefreshSession);
                if (retArray != null && retArray.length > 0) {
                    Login.session.injectCookie(retArray,null);
                    ret = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The method for generate api referer.
     * @return the api referer string.
     */
    public String generateApiReferer() {
        // Returns the session's event trace for use as an API referer. An empty trace gives
        // SESSION_INVALID, and a trace longer than 512 characters is cut from its end. For
        // example, length 600 gives substring(87, 599), which is 512 characters. Any exception,
        // such as a null session, gives a fixed parse-error text.
        String result = "";
        try {
            result = Login.session.getEventTrace();
            if (TextUtils.isEmpty(result)) {
                result = "SESSION_INVALID";
            } else {
                int maxLen = 512;
                int length = result.length();
                if (length > maxLen) {
                    Log.v(TAG, "eventTrace length > 512, subString to 512");
                    result = result.substring(length - maxLen - 1, length - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "No Event Trace. parseError.";
        }
        return result;
    }

    /**
     * Removes every saved history account; the current session is untouched.
     */
    public void clearHistoryNames() {
        LoginHistoryOperater.getInstance().deleteAllLoginHistory();
    }

    /**
     * Uses the same lazily created AliUserLogin as sdkLogin. If opening the page fails,
     * NOTIFY_LOGIN_FAILED is broadcast.
     */
    public void openLoginPage(Context context) {
        try {
            LoginTLogAdapter.d(TAG, "start sdk register");
            if (null == aliuserLogin) {
                aliuserLogin = new AliUserLogin();
                LoginTLogAdapter.i(TAG, "new AliUserLogin");
            }

            aliuserLogin.openLoginPage(context);

            LoginTLogAdapter.i(TAG, "aliuserLogin.openRegisterPage");
        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            LoginTLogAdapter.d(TAG, "open register page failed: Exception:" + e.getMessage());
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The server logout runs first. The flag is then reset so that logoutClean clears local
        // state and broadcasts again for this call.
        new LogoutBusiness().logout();
        try {
            isNotifyLogout = false;
        } finally {
            logoutClean();
        }
    }

    /**
     * clean session and sendBroadcast
     */
    private synchronized void logoutClean() {
        // The synchronized method and the flag make repeated calls after one logout do nothing
        // until logout resets the flag.
        if (!isNotifyLogout) {
            // The session is cleared before NOTIFY_LOGOUT is sent, so receivers already see a
            // logged-out session. The last cookie refresh time is reset to 0.
            clearLoginInfo();
            Login.session.appendEventTrace(", EVENT:USER_LOGOUT");
            LoginStatus.setLastRefreshCookieTime(0L);
            sendBroadcast(LoginAction.NOTIFY_LOGOUT);
            LoginTLogAdapter.d(TAG, "logout finish");
            isNotifyLogout = true;
        }
    }

    /**
     * 清除本地缓存的用户信息，用于登出，或直接修改密码登出
     */
    public void clearLoginInfo() {
        // Clears the SSO and one-time tokens, auto-login data and session data. Saved history
        // accounts are left in place.
        LoginTLogAdapter.d(TAG, "clearLoginInfo");
        Login.session.setSsoToken(null);
        Login.session.setOneTimeToken(null);
        Login.session.clearAutoLoginInfo();
        Login.session.clearSessionInfo();
    }

    /**
     * 
     * @param action 
     */
    public void sendBroadcast(LoginAction action) {
        // Sends the broadcast with showToast false.
        sendBroadcast(action, false);
    }

    /**
     * 
     * @param action 参数说明
     * @param showToast 参数说明
     */
    public void sendBroadcast(LoginAction action, boolean showToast) { 
        if (action != null) { 
            // A login success clears the event trace. On the main thread this is done through
            // LoginAsyncTask; on other threads it runs inline before the intent is sent.
            if (LoginAction.NOTIFY_LOGIN_SUCCESS ==  action) {
                if (LoginThreadHelper.isMainThread()) {
                    new LoginAsyncTask<Void, Void, Void>() {

                        @Override
                        public Void excuteTask(Void... params) {
                            Login.session.removeEventTrace();
                            return null;
                        }

                    }.execute();
                } else {
                    Login.session.removeEventTrace();
                }
            }
             
            Intent intent = new Intent();
            // The intent action is the LoginAction enum name, so receivers match on that name. A
            // null action sends nothing.
            intent.setAction(action.name());
            intent.putExtra("showToast", showToast);
            // Keeps the previous referer when LoginStatus has none, so a stale value can still go
            // out with later broadcasts.
            if(!TextUtils.isEmpty(LoginStatus.browserRefUrl)){
                browserRefUrl = LoginStatus.browserRefUrl;
            }
            intent.putExtra("browserRefUrl", browserRefUrl);
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext())
                    .sendBroadcast(intent); 
            LoginTLogAdapter.i(TAG, "sendBroadcast:" + action);
        }
    }
}
