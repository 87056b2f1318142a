/*
 * Typed response for the member card call, whose getData override returns the card model directly
 * rather than a wrapper.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import com.alibaba.wireless.weidian.business.mtop.model.UNCardResponseModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class UNCardResponse extends BaseOutDo {
    private UNCardResponseModel data;

    @Override
    public UNCardResponseModel getData() {
        return data;
    }

    public void setData(UNCardResponseModel data) {
        this.data = data;
    }
}
