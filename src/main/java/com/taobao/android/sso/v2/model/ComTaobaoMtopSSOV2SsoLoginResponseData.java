package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/** A login result, as the login gateway gives it. */
public class ComTaobaoMtopSSOV2SsoLoginResponseData extends MtopMloginServiceLoginResponseData {
}
