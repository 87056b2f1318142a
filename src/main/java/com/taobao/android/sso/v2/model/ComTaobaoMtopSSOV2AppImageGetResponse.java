package com.taobao.android.sso.v2.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class ComTaobaoMtopSSOV2AppImageGetResponse extends BaseOutDo {
    /**
     * Null when the answer carries no data.
     */
    public ComTaobaoMtopSSOV2AppImageGetResponseData data;

    @Override
    public ComTaobaoMtopSSOV2AppImageGetResponseData getData() {
        return data;
    }
}
