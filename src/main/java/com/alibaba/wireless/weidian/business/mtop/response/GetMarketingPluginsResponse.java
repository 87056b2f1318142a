/*
 * Typed response for the marketing plugin listing, whose getData override narrows the base return
 * type to its payload.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetMarketingPluginsResponse extends BaseOutDo {
    private GetMarketingPluginsResponseData data;

    @Override
    public GetMarketingPluginsResponseData getData() {
        return data;
    }

    public void setData(GetMarketingPluginsResponseData data) {
        this.data = data;
    }
}
