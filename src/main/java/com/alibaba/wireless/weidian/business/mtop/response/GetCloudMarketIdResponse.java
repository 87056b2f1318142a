/*
 * Typed response for the cloud market id call, whose getData override narrows the base return type
 * to its data class.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetCloudMarketIdResponse extends BaseOutDo{
    private GetCloudMarketIdResponseData data;

    @Override
    public GetCloudMarketIdResponseData getData() {
        return data;
    }

    public void setData(GetCloudMarketIdResponseData data) {
        this.data = data;
    }
}
