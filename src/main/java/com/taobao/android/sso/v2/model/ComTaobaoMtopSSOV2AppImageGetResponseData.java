package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/** The URL of an app's icon (returnValue). */
public class ComTaobaoMtopSSOV2AppImageGetResponseData extends BaseMtopResponseData<String> {
}
