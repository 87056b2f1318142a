/*
 * Typed envelope of the gray-release answer: getData overrides BaseOutDo's to return the
 * AppGrayUpdateInfoResponseModel held in data, which stays null until setData is called.
 */
package com.alibaba.wireless.update.mtop;

import com.alibaba.wireless.update.AppGrayUpdateInfoResponseModel;

import mtopsdk.mtop.domain.BaseOutDo;

public class AppGrayUpdateInfoResponse extends BaseOutDo {
    private AppGrayUpdateInfoResponseModel data;

    @Override
    public AppGrayUpdateInfoResponseModel getData() {
        return data;
    }

    public void setData(AppGrayUpdateInfoResponseModel data) {
        this.data = data;
    }
}
