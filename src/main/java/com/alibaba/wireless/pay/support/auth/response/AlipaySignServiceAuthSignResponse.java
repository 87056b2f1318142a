/*
 * Envelope the answer is parsed into; the data field holds the typed body.
 */
package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of AlipaySignServiceAuthSignRequest.
 */
public class AlipaySignServiceAuthSignResponse extends BaseOutDo {
    private AlipaySignServiceAuthSignResponseData data;

    /**
     * Narrows BaseOutDo's return type, so callers get the typed data without a cast.
     */
    @Override
    public AlipaySignServiceAuthSignResponseData getData() {
        return data;
    }

    public void setData(AlipaySignServiceAuthSignResponseData data) {
        this.data = data;
    }
}
