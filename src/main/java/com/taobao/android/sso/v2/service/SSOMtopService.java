/*
 * Declares the three SSO gateway calls: get a token for the session's account, log in with a
 * token, and fetch an app's icon URL by slave key and hid. Each returns the response data object,
 * not the envelope.
 */
package com.taobao.android.sso.v2.service;

import android.content.Context;

import com.taobao.android.sso.v2.model.ApplySsoTokenRequest;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2AppImageGetResponseData;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2ApplySsoTokenResponseData;
import com.taobao.android.sso.v2.model.ComTaobaoMtopSSOV2SsoLoginResponseData;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.SsoLoginRequest;

public interface SSOMtopService {
    ComTaobaoMtopSSOV2ApplySsoTokenResponseData ssoverify(Context context, ISsoRemoteParam remoteParameter,
            ApplySsoTokenRequest applySsoTokenRequest);

    ComTaobaoMtopSSOV2SsoLoginResponseData ssologin(Context context, ISsoRemoteParam remoteParameter,
            SsoLoginRequest ssoLoginRequest);

    /**
     * Takes plain strings, with no context or remote parameter, unlike the other two.
     */
    ComTaobaoMtopSSOV2AppImageGetResponseData appImageGet(String slaveKey, String hid);
}
