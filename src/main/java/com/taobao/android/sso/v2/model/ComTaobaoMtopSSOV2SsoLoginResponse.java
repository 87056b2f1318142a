package com.taobao.android.sso.v2.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class ComTaobaoMtopSSOV2SsoLoginResponse extends BaseOutDo {
    /**
     * Null when the answer carries no data.
     */
    public ComTaobaoMtopSSOV2SsoLoginResponseData data;

    @Override
    public ComTaobaoMtopSSOV2SsoLoginResponseData getData() {
        return data;
    }
}
