/*
 * Envelope the answer is parsed into; data holds the bound account, if any.
 */
package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of FindMemberByUserIdRequest.
 */
public class FindMemberByUserIdResponse extends BaseOutDo {
    private FindMemberByUserIdResponseData data;

    /**
     * Narrows BaseOutDo's return type to the typed data, so no cast is needed.
     */
    @Override
    public FindMemberByUserIdResponseData getData() {
        return data;
    }

    public void setData(FindMemberByUserIdResponseData data) {
        this.data = data;
    }
}
