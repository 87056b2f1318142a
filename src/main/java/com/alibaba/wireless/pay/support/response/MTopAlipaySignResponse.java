/*
 * Envelope the answer is parsed into; data holds the signing status and model.
 */
package com.alibaba.wireless.pay.support.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of MtopAlipaySignRequest.
 */
public class MTopAlipaySignResponse extends BaseOutDo {
    private MTopAlipaySignResponseData data;

    /**
     * Narrows BaseOutDo's return type to the typed data.
     */
    @Override
    public MTopAlipaySignResponseData getData() {
        return data;
    }

    public void setData(MTopAlipaySignResponseData data) {
        this.data = data;
    }
}
