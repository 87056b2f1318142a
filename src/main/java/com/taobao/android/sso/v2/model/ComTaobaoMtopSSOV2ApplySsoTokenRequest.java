/*
 * Request body of the SSO token call. NEED_SESSION marks it as needing the logged-in session, and
 * the inner request, risk data and ext map are its parameters.
 */
package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopSSOV2ApplySsoTokenRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.mtop.SSOV2.applySsoToken";
    public String VERSION = "1.0";
    public boolean NEED_SESSION = true;
    public ApplySsoTokenRequest ssoTokenApplyRequest;
    public WSecurityData riskControlInfo;
    public Map<String, String> ext;
}
