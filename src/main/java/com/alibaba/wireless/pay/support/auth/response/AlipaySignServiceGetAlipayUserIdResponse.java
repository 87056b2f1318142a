/*
 * Envelope the answer is parsed into; the data field holds the status and the account id.
 */
package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of AlipaySignServiceGetAlipayUserIdRequest.
 */
public class AlipaySignServiceGetAlipayUserIdResponse extends BaseOutDo {
    private AlipaySignServiceGetAlipayUserIdResponseData data;

    /**
     * Narrows BaseOutDo's return type, so callers read model without a cast.
     */
    @Override
    public AlipaySignServiceGetAlipayUserIdResponseData getData() {
        return data;
    }

    public void setData(AlipaySignServiceGetAlipayUserIdResponseData data) {
        this.data = data;
    }
}
