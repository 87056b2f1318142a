/*
 * Typed response for the seller reference data call, whose getData override narrows the base
 * return type to its payload.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetSellerRefDataResponse extends BaseOutDo{
    private GetSellerRefDataResponseData data;

    @Override
    public GetSellerRefDataResponseData getData() {
        return data;
    }

    public void setData(GetSellerRefDataResponseData data) {
        this.data = data;
    }
}
