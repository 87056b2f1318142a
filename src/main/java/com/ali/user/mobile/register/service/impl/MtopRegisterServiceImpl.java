/*
 * Sends each step of user registration to the server as an Mtop request through MTOPWrapper and
 * returns the typed response data. Most methods fill a request info object with the app key, SDK
 * version, ttid, utdid, device id and site, and attach risk data from SecurityGuardManagerWraper.
 * The steps that continue a registration also pass the registerToken as the request's sessionId.
 * Callers get the one shared instance from getInstance.
 */
package com.ali.user.mobile.register.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.register.service.MtopRegisterService;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.login.model.WUAData;
import com.ali.user.mobile.rpc.register.model.EmailVerifyRequest;
import com.ali.user.mobile.rpc.register.model.MobileCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.SetPasswordRequest;
import com.ali.user.mobile.rpc.safe.RSAKey;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Request;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5Response;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

import java.util.HashMap;

public class MtopRegisterServiceImpl implements MtopRegisterService {
	
	public final static String TAG = "Login.MtopRegisterServiceImpl";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static MtopRegisterService instance;
	
	
	public static MtopRegisterService getInstance(){
		
		if (instance == null) {
			instance  = new  MtopRegisterServiceImpl();
		}
		
		return instance ;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the service.
	 */
	private MtopRegisterServiceImpl () {}
	
	/**
	 * Fetches the initial registration context. The risk data here is built by hand: wua is set
	 * only when getWUA returns a value, while apdId and umidToken always come from AppInfo. No
	 * sessionId is sent, so this call needs no register token.
	 */
	@Override
	public MtopRegisterInitcontextResponseData countryCodeRes() {
		MtopRegisterInitcontextRequest request = new MtopRegisterInitcontextRequest();
		
		
		MemberRequestBase info = new  MemberRequestBase();
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		request.info = info;
		
		WSecurityData riskInfo = new WSecurityData();
		WUAData  wuaData = SecurityGuardManagerWraper.getWUA();
		if (wuaData!=null) {
			riskInfo.wua  = wuaData.wua;
		}
		riskInfo.apdId = AppInfo.getInstance().getApdid();
		riskInfo.umidToken = AppInfo.getInstance().getUmid();
		request.riskInfo  = riskInfo;
		
		// The result is cast to the data class that matches the empty response object passed to
		// post.
		return (MtopRegisterInitcontextResponseData) MTOPWrapper.getInstance().post( request, 
				new  MtopRegisterInitcontextResponse());
	}

	/**
	 * Sends the SMS code the user typed, tied to the registration through registerToken as the
	 * sessionId.
	 */
	@Override
	public MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String registerToken, String smsVerificationCode) {
		
		MtopRegisterCheckSMSRequest request = new  MtopRegisterCheckSMSRequest();
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
	
		
		MobileCheckSMSRequest info = new MobileCheckSMSRequest();
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		info.checkcode = smsVerificationCode;
		request.info = info;
		request.sessionId = registerToken;
		
		
		return (MtopRegisterCheckSMSResponseData) MTOPWrapper.getInstance().post( request, 
				new MtopRegisterCheckSMSResponse());
	}

	/**
	 * Submits the final password for the registration identified by registerToken. The password is
	 * RSA-encrypted before it is sent.
	 */
	@Override
	public MtopRegisterResponseData register(String registerToken, String password) {
		
		MtopRegisterRequest request = new  MtopRegisterRequest();
		request.sessionId = registerToken;
	
		SetPasswordRequest info = new  SetPasswordRequest();
		
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		

		// For a null or empty password, info.password stays unset and the request is sent without
		// one.
		if (!TextUtils.isEmpty(password)) {

			try {
				String pubKey = RSAKey.getRsaPubkey();// 获取原始公钥

				// Without a public key the password cannot be encrypted, so the method throws
				// instead of sending. The catch below rethrows with a prefix, so the caller sees
				// "get RSA exception===> getRsaKeyResult is null".
				if (TextUtils.isEmpty(pubKey)) {
					Log.e(TAG,"RSAKey == null");
					throw new RpcException("getRsaKeyResult is null");
				}
				info.password = Rsa.encrypt(password, pubKey);
			} catch (RpcException e) {
				throw new RpcException("get RSA exception===> " + e.getMessage());
			}

		}
		
		request.info = info;
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		
		
		return (MtopRegisterResponseData) MTOPWrapper.getInstance().post( request, 
				new  MtopRegisterResponse());
	}

	/**
	 * Unlike the other steps, this one sends only the token, placed in info.url. There are no
	 * device fields, no risk data and no sessionId.
	 */
	@Override
	public MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String token) {
		
		MtopRegisterValidateEmailRequest request = new MtopRegisterValidateEmailRequest();
		EmailVerifyRequest info = new EmailVerifyRequest();
		info.url = token;
		request.info = info;
		return (MtopRegisterValidateEmailResponseData) MTOPWrapper.getInstance().post( request, 
				new  MtopRegisterValidateEmailResponse());
		
	}

	/**
	 * Requests an image check code for the registration identified by registerToken.
	 */
	@Override
	public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String registerToken) {
		
		MtopRegisterImageCheckCodeRequest request = new MtopRegisterImageCheckCodeRequest();
		MemberRequestBase info = new MemberRequestBase();
		
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		
		request.info = info;
		request.sessionId = registerToken;
		
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
		
		
		return (MtopRegisterImageCheckCodeResponseData) MTOPWrapper.getInstance().post( request, 
				new  MtopRegisterImageCheckCodeResponse());
	}
	
	
	/**
	 * Checks the phone number together with the image check code from getCheckCodeUrl.
	 */
	@Override
	public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String registerToken,
			String mobilePhoneNumber, String areacode, String imageCheckCode) {

		MtopRegisterCheckMobileRequest request = new  MtopRegisterCheckMobileRequest();
		MobilePreCheckRequest info = new  MobilePreCheckRequest();
		
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		// The areacode argument is sent as the country code field.
		info.countryCode = areacode;
		info.mobileNum = mobilePhoneNumber;
		info.imageCheckcode = imageCheckCode;
		
		request.info = info;
		request.sessionId = registerToken;
		request.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();

		
		return (MtopRegisterCheckMobileResponseData) MTOPWrapper.getInstance().post( request, 
				new  MtopRegisterCheckMobileResponse());
			}

	
	
	/**
	 * Asks for a registration page URL, sending no sessionId.
	 */
	@Override
	public MtopRegisterH5ResponseData getRegisterH5Url() {
		
		MtopRegisterH5Request request = new  MtopRegisterH5Request();
		
		MemberRequestBase info = new  MemberRequestBase();
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		// Stamps the request with the current time in milliseconds.
		info.t = System.currentTimeMillis();
		request.info = info;
		
		request.riskInfo  = SecurityGuardManagerWraper.buildWSecurityData();
		
		return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post( request,
				new  MtopRegisterH5Response());
	
		}
	/**
	 * Same as the overload without arguments, but it also sends regFrom.
	 */
	@Override
	public MtopRegisterH5ResponseData getRegisterH5Url(String regFrom) {
		
		MtopRegisterH5Request request = new  MtopRegisterH5Request();
		
		MemberRequestBase info = new  MemberRequestBase();
		info.appName = DataProviderFactory.getDataProvider().getAppkey();
		info.sdkVersion = AppInfo.getInstance().getSdkVersion();
		info.ttid = DataProviderFactory.getDataProvider().getTTID();
		info.utdid = AppInfo.getInstance().getUtdid();
		info.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		info.site = DataProviderFactory.getDataProvider().getSite();
		info.t = System.currentTimeMillis();
		HashMap<String, String> ext = new HashMap<String, String>();
		// A null regFrom is stored as a null value under the "regFrom" key.
		ext.put("regFrom", regFrom);
		info.ext = ext;
		// The same map object is attached to both info.ext and request.extra, so a change made
		// through one is seen through the other.
		request.extra  = ext;
		request.info = info;
		
		request.riskInfo  = SecurityGuardManagerWraper.buildWSecurityData();
		
		return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post( request,
				new  MtopRegisterH5Response());
		
	}

	
}
