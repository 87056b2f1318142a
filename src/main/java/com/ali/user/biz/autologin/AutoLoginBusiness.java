/*
 * Sends an auto-login request for a stored token on the calling thread and returns the raw
 * MtopResponse, which is null if building or sending the request threw. The long-id version builds
 * the request and signs it with a device key when a matching history account exists. After the
 * call it records success or failure to AppMonitor and the session event trace. The other two
 * versions delegate to it: one with showSsoLogin false, the other after parsing a String user id.
 */
package com.ali.user.biz.autologin;

import android.util.Log;

import com.ali.user.biz.api.Login;
import com.ali.user.biz.autologin.mtop.ComTaobaoMtopLoginAutoLoginRequest;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.data.AlibabaSecurityTokenService;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.utils.SignHelper;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.TreeMap;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 自动登录接口
 * 
 */
public class AutoLoginBusiness {
	public static final String TAG = "AutoLoginBusiness";
	
	/**
	 * Page name under which AppMonitor success and failure alarms for "autoLogin" are committed.
	 */
	public static final String PAGE = "Page_AutoLogin";
	
	/**
	 * 自动登录接口，不请求havana sso token
	 * @param autoLoginToken
	 * @param userId
	 * @param needWuaToken 未使用
	 * @param comeFrom 用户自动登录入口
	 */
	public MtopResponse autoLogin(String autoLoginToken, long userId, boolean needWuaToken, String comeFrom){
		// Keeps the older signature working by defaulting the SSO-token request to off.
		return autoLogin(autoLoginToken, userId, needWuaToken, false, comeFrom);
	}
	
	/**
	 * 自动登录接口
	 * @param autoLoginToken
	 * @param userId
	 * @param needWuaToken 未使用
	 * @param showSsoLogin 是否需要havana sso token
	 * @param comeFrom 用户自动登录入口
	 */
	public MtopResponse autoLogin(String autoLoginToken, long userId, boolean needWuaToken, boolean showSsoLogin, String comeFrom){
		ComTaobaoMtopLoginAutoLoginRequest autoLoginRequest = new ComTaobaoMtopLoginAutoLoginRequest();
		autoLoginRequest.autoLoginToken = (autoLoginToken == null || autoLoginToken.isEmpty()) ? autoLoginToken : autoLoginToken;
		autoLoginRequest.userId = userId;
		autoLoginRequest.apdid = AppInfo.getInstance().getApdid();
		autoLoginRequest.umidToken = AppInfo.getInstance().getUmid();
		autoLoginRequest.needCookie = true;
		autoLoginRequest.apiReferer = comeFrom;
		autoLoginRequest.needHavanaSsoToken = showSsoLogin;
		autoLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
		// The timestamp is read once and reused as KEY_TIMESTAMP in the signature, so the signed
		// value matches the field sent.
		autoLoginRequest.t = System.currentTimeMillis();
		// A device signature is attached only when the token matches a stored history account;
		// otherwise the request goes out without deviceTokenKey or deviceTokenSign.
		HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(autoLoginToken);
		if (historyAccount != null) {
			autoLoginRequest.deviceTokenKey = historyAccount.tokenKey;
			autoLoginRequest.appVersion = AppInfo.getInstance().getAndroidAppVersion();
			
			// TreeMap keeps the entries sorted by key, which gives the signing input a fixed order
			// however the keys are added.
			TreeMap<String, String> dataMap = new TreeMap<String, String>();
			SignHelper.addKey(dataMap, SignHelper.KEY_APPKEY, DataProviderFactory.getDataProvider().getAppkey());
			SignHelper.addKey(dataMap, SignHelper.KEY_APPVERSION, AppInfo.getInstance().getAndroidAppVersion());
			SignHelper.addKey(dataMap, SignHelper.KEY_HAVANAID, userId+"");
			SignHelper.addKey(dataMap, SignHelper.KEY_TIMESTAMP, String.valueOf(autoLoginRequest.t));
			SignHelper.addKey(dataMap, SignHelper.KEY_AUTOLOGINTOKEN, autoLoginToken);
			SignHelper.addKey(dataMap, SignHelper.KEY_SDKVERSION, AppInfo.getInstance().getSdkVersion());
			autoLoginRequest.deviceTokenSign = AlibabaSecurityTokenService.sign(autoLoginRequest.deviceTokenKey, dataMap);
		}
		
		MtopResponse response = null;
		// Only building and sending the request is guarded; any exception here is logged and
		// leaves response null, which the checks below report as a failure.
		try{
			Mtop mtopInstance = Mtop.instance(DataProviderFactory.getApplicationContext());
	        MtopBuilder request = mtopInstance.build(autoLoginRequest, DataProviderFactory.getDataProvider().getTTID());
	        response = request.syncRequest();
	        Log.d(TAG, "receive MtopResponse:"+response);
		}catch(Exception e){
			 Log.d(TAG, "MtopResponse error, "+e.getMessage());
			 e.printStackTrace();
		}
        if (response != null && response.isApiSuccess()) {
            AppMonitor.Alarm.commitSuccess(PAGE, "autoLogin");
        } else {
            // Session and auto-login data are cleared only when the server answered and the
            // failure is none of the network, sign, system, expiry, 41X, locked or SDK cases. A
            // null response or any of those errors keeps the stored login.
            if (response != null && !response.isNetworkError() && !response.isIllegelSign()
                    && !response.isSystemError() && !response.isExpiredRequest()&&
                    !response.is41XResult() &&!response.isApiLockedResult() && !response.isMtopSdkError()) {
            	Login.session.clearSessionInfo();
            	Login.session.clearAutoLoginInfo();
            }
        	// A null response appends the event with no errorCode, and the AppMonitor alarm gets
        	// empty code and message.
        	String autoLoginFailed = ", EVENT:autologinFailed";
        	if(response != null){
        		autoLoginFailed += "|errorCode=" + response.getRetCode();
        	}
        	Login.session.appendEventTrace(autoLoginFailed);
            AppMonitor.Alarm.commitFail(PAGE, "autoLogin", response == null ? "" : response.getRetCode(), response == null ? "" : response.getRetMsg());
        }
		return response;
	}
	
	/**
	 * 自动登录接口，userId为null时返回null
	 * @param autoLoginToken
	 * @param userId
	 * @param needWuaToken 未使用
	 * @param showSsoLogin 是否需要havana sso token
	 * @param comeFrom 用户自动登录入口
	 */
	public MtopResponse autoLogin(String autoLoginToken, String userId, boolean needWuaToken, boolean showSsoLogin, String comeFrom){
		MtopResponse response = null;
		if (null == userId) {
			return response;
		}
		// Long.parseLong throws NumberFormatException on a non-numeric id, and this is outside the
		// long-id version's try, so it reaches the caller.
		response = autoLogin(autoLoginToken, Long.parseLong(userId), needWuaToken, showSsoLogin, comeFrom);
		return response;
	}
}
