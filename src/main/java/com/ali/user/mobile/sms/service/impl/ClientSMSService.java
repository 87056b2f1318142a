/*
 * Builds the request that asks the server to send a verification SMS to a mobile number, sends it
 * through MTOPWrapper and returns the parsed check-mobile data. App and device fields come from
 * the data provider and AppInfo. The caller's token becomes the session id, and risk data from the
 * security wrapper is attached.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponse;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterSMSRequest;

/**
 * @Title: ClientSMSService
 * @Description: 封装客户端发送短信服务
 */
public class ClientSMSService {

    private static ClientSMSService  instance;

    /**
     * 获取实例对象
     * @return ClientSMSService
     */
    public static ClientSMSService getInstance(){
        if (null == instance) {
            instance = new ClientSMSService();
        }
        return instance;
    }

    private ClientSMSService(){}

    /**
     * 请求服务端向指定手机号发送短信
     * @return MtopRegisterCheckMobileResponseData
     */
    public MtopRegisterCheckMobileResponseData sendSms(String token, String countryCode,
                                   String mobile, String type){
    	MtopRegisterSMSRequest req = new MtopRegisterSMSRequest();
		MobilePreCheckRequest requestInfo = new MobilePreCheckRequest();
		requestInfo.appName = DataProviderFactory.getDataProvider().getAppkey();
		requestInfo.sdkVersion = AppInfo.getInstance().getSdkVersion();
		requestInfo.ttid = DataProviderFactory.getDataProvider().getTTID();
		requestInfo.utdid = AppInfo.getInstance().getUtdid();
		requestInfo.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		requestInfo.site = DataProviderFactory.getDataProvider().getSite();
		requestInfo.countryCode = countryCode;
		requestInfo.mobileNum = mobile;
		
		req.info = requestInfo;
		req.sessionId = token;
		req.riskInfo = SecurityGuardManagerWraper.buildWSecurityData();
        // An RpcException from MTOPWrapper reaches the caller unchanged, while a failed parse
        // returns null; the new response object only supplies the class used for conversion.
        return (MtopRegisterCheckMobileResponseData)MTOPWrapper.getInstance().post(req, new MtopRegisterCheckMobileResponse());
    }

}
