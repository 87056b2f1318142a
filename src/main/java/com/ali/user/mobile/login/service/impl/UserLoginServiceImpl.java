/*
 * Builds gateway requests for login, token login, one-time token application and outside-account
 * binding, and posts each through MTOPWrapper, returning the answer's data. One shared builder
 * fills the app key, ttid, SDK version, utdid and the device risk data, then copies the login
 * parameters when they are given. applyToken and the bind calls then set further fields on the
 * built request before posting it.
 */
package com.ali.user.mobile.login.service.impl;

import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponse;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginRequest;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponse;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.rpc.safe.RSAKey;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponse;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponse;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponseData;

import java.util.Map;

/** The login gateway's calls; each blocks until the answer is in. */
public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();

    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The request of the API for the login parameters; the password goes RSA-encrypted. */
    private static MtopMloginServiceLoginRequest request(String api, LoginParam p) {
        // The api name decides which gateway method the request goes to; everything after it is
        // shared by all calls.
        MtopMloginServiceLoginRequest r = new MtopMloginServiceLoginRequest(api);
        r.appName = DataProviderFactory.getDataProvider().getAppkey();
        r.ttid = DataProviderFactory.getDataProvider().getTTID();
        r.sdkVersion = AppInfo.getInstance().getSdkVersion();
        r.utdid = AppInfo.getInstance().getUtdid();
        // Risk data is built afresh for each request.
        r.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
        if (p != null) {
            r.loginId = p.loginAccount;
            // A null or empty password leaves the request's password field as the request class
            // sets it, so nothing is encrypted.
            if (!TextUtils.isEmpty(p.loginPassword)) {
                r.password = Rsa.encrypt(p.loginPassword, RSAKey.getRsaPubkey());
            }
            r.loginType = p.loginType;
            // An empty check code is sent as null, so "" and null reach the server alike.
            r.checkCode = TextUtils.isEmpty(p.checkCode) ? null : p.checkCode;
            r.checkCodeId = p.checkCodeId;
            r.scene = p.scene;
            r.token = p.token;
            r.h5QueryString = p.h5QueryString;
            // havanaId is a primitive long, so a parameter object that never set it sends 0.
            r.havanaId = p.havanaId;
            r.deviceTokenKey = p.deviceTokenKey;
            r.accountId = p.accountId;
            // The caller's map object itself is attached as ext.
            r.ext = p.externParams;
        }
        return r;
    }

    public MtopMloginServiceLoginResponseData unifyLoginWithTaobaoGW(LoginParam loginParam) {
        // Each call hands MTOPWrapper a new response object together with the request.
        return MTOPWrapper.getInstance().post(request("mtop.mloginService.login", loginParam),
                new MtopMloginServiceLoginResponse());
    }

    /** The next step of a login the server handed a token for (after a check page). */
    public MtopMloginServiceLoginResponseData loginByToken(LoginParam loginParam) {
        return MTOPWrapper.getInstance().post(request("mtop.mloginService.loginByToken", loginParam),
                new MtopMloginServiceLoginResponse());
    }

    /** A one-time token for the session's user (needs the session). */
    public MtopMLoginTokenServiceResponseData applyToken(String sid, String userId, Map<String, String> extMap) {
        // Passing no parameters means only the app and device fields are filled and no login
        // fields are set.
        MtopMloginServiceLoginRequest r = request("mtop.mLoginTokenService.applyToken", null);
        r.NEED_SESSION = true;
        r.ext = extMap;
        // The user id goes to MTOPWrapper as an extra argument to post.
        return MTOPWrapper.getInstance().post(r, new MtopMLoginTokenServiceResponse(), userId);
    }

    /** Logs in the account bound to an outside account id, if there is one. */
    public MtopMloginServiceTryBindLoginResponseData asoTryBind(String accountId, LoginParam loginParam) {
        MtopMloginServiceLoginRequest r = request("mtop.mloginService.tryBindLogin", loginParam);
        // The accountId argument overrides any accountId copied from the login parameters.
        r.accountId = accountId;
        return MTOPWrapper.getInstance().post(r, new MtopMloginServiceTryBindLoginResponse());
    }

    /** Binds an outside account id to the account of the login parameters and logs it in. */
    public MtopMloginServiceBindAndLoginResponseData asoBindAndLogin(String accountId, LoginParam loginParam) {
        MtopMloginServiceLoginRequest r = request("mtop.mloginService.bindAndLogin", loginParam);
        // As in asoTryBind, the argument replaces the accountId taken from the parameters.
        r.accountId = accountId;
        return MTOPWrapper.getInstance().post(r, new MtopMloginServiceBindAndLoginResponse());
    }
}
