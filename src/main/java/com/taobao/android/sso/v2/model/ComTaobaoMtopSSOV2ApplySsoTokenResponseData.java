package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/** The SSO token (returnValue). */
public class ComTaobaoMtopSSOV2ApplySsoTokenResponseData extends BaseMtopResponseData<String> {
}
