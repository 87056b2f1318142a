package com.taobao.android.sso.v2.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class ComTaobaoMtopSSOV2ApplySsoTokenResponse extends BaseOutDo {
    /**
     * Null when the answer carries no data.
     */
    public ComTaobaoMtopSSOV2ApplySsoTokenResponseData data;

    @Override
    public ComTaobaoMtopSSOV2ApplySsoTokenResponseData getData() {
        return data;
    }
}
