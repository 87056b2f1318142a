/*
 * The answer envelope of the share token creation call. getData returns the payload that holds the
 * new token.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAlibabaChinaActivitySharetokenCreateResponse extends BaseOutDo {
    private MtopAlibabaChinaActivitySharetokenCreateResponseData data;

    @Override
    public MtopAlibabaChinaActivitySharetokenCreateResponseData getData() {
        return data;
    }

    public void setData(MtopAlibabaChinaActivitySharetokenCreateResponseData data) {
        this.data = data;
    }
}
