/*
 * Typed response for the plugin and banner listing, whose getData override narrows the base return
 * type to the list payload.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetLoginUnLoginPluginsResponse extends BaseOutDo {
    private GetLoginUnLoginPluginsResponseData data;

    @Override
    public GetLoginUnLoginPluginsResponseData getData() {
        return data;
    }

    public void setData(GetLoginUnLoginPluginsResponseData data) {
        this.data = data;
    }
}
