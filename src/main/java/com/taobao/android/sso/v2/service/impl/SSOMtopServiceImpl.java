/*
 * Builds MTOP request objects for three SSO calls (applying for an SSO token, logging in with that
 * token, and fetching an app image) and sends each through the shared MTOPWrapper. Each method
 * fills a fresh request, attaches risk-control data where the call carries it, and returns the
 * result of post cast to that call's response data type. No state is shared between calls apart
 * from the lazily created singleton.
 */
package com.taobao.android.sso.v2.service.impl;

import android.content.Context;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.taobao.android.sso.v2.model.ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2AppImageGetRequest;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2AppImageGetResponse;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2AppImageGetResponseData;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2ApplySsoTokenResponse;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2ApplySsoTokenResponseData;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2SsoLoginRequest;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2SsoLoginResponse;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2SsoLoginResponseData;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.SsoLoginRequest;
import com.taobao.android.sso.v2.service.SSOMtopService;

import java.util.HashMap;

/**
 * Reached only through getInstance, because the constructor is private.
 */
public class SSOMtopServiceImpl implements SSOMtopService {
    private static final String TAG                = "Login.SSOMtopServiceImpl";
    private static SSOMtopServiceImpl ssoMtopServiceImpl = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SSOMtopServiceImpl getInstance(){
        if(ssoMtopServiceImpl == null){
            ssoMtopServiceImpl = new SSOMtopServiceImpl();
        }
        return ssoMtopServiceImpl;
    }

    @Override
    public ComTaobaoMtopSSOV2ApplySsoTokenResponseData ssoverify(Context context , final ISsoRemoteParam remoteParameter , final ApplySsoTokenRequest applySsoTokenRequest){
        ComTaobaoMtopSSOV2ApplySsoTokenRequest ssoVerifyRequest      = new ComTaobaoMtopSSOV2ApplySsoTokenRequest();
        ssoVerifyRequest.ssoTokenApplyRequest           = applySsoTokenRequest;
        // Risk-control data is built anew for each request rather than reused, so every token
        // application carries its own copy.
        ssoVerifyRequest.riskControlInfo                = SecurityGuardManagerWraper.buildWSecurityData();
        // An empty map is sent as ext, not null.
        ssoVerifyRequest.ext                            = new HashMap<String , String>();

        // The cast relies on post returning the data type that belongs to the response object
        // passed in; any other type throws ClassCastException here.
        ComTaobaoMtopSSOV2ApplySsoTokenResponseData result = (ComTaobaoMtopSSOV2ApplySsoTokenResponseData) MTOPWrapper.getInstance().post(ssoVerifyRequest, new ComTaobaoMtopSSOV2ApplySsoTokenResponse());
        return result;
    }

    @Override
    public ComTaobaoMtopSSOV2SsoLoginResponseData ssologin(Context context , final ISsoRemoteParam remoteParameter , final SsoLoginRequest ssoLoginRequest){
        ComTaobaoMtopSSOV2SsoLoginRequest ssoLoginMtopRequest               = new ComTaobaoMtopSSOV2SsoLoginRequest();
        // The hid is set on the request and also passed to post below, so both the request body
        // and the call carry it.
        ssoLoginMtopRequest.hid                                             = ssoLoginRequest.hid;
        // The whole SsoLoginRequest is sent as tokenInfo, not only selected fields.
        ssoLoginMtopRequest.tokenInfo                                       = ssoLoginRequest;
        ssoLoginMtopRequest.riskControlInfo                                 = SecurityGuardManagerWraper.buildWSecurityData();
        ssoLoginMtopRequest.ext                                             = new HashMap<String , String>();

        ComTaobaoMtopSSOV2SsoLoginResponseData result = (ComTaobaoMtopSSOV2SsoLoginResponseData) MTOPWrapper.getInstance().post(ssoLoginMtopRequest, new ComTaobaoMtopSSOV2SsoLoginResponse(), ssoLoginRequest.hid);
        return result;
    }

    @Override
    public ComTaobaoMtopSSOV2AppImageGetResponseData appImageGet(String slaveKey,String hid){
        ComTaobaoMtopSSOV2AppImageGetRequest request = new ComTaobaoMtopSSOV2AppImageGetRequest();
        // The master key is the current app's own app key from the data provider, and the slave
        // key is the one the caller asks about.
        request.masterAppKey = DataProviderFactory.getDataProvider().getAppkey();
        request.slaveAppKey  = slaveKey;

        // Unlike ssoverify, this call passes hid to the three-argument post overload.
        ComTaobaoMtopSSOV2AppImageGetResponseData result = (ComTaobaoMtopSSOV2AppImageGetResponseData) MTOPWrapper.getInstance().post(request, new ComTaobaoMtopSSOV2AppImageGetResponse(), hid);
        return result;
    }

    private SSOMtopServiceImpl(){

    }
}
