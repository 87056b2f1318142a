/*
 * Carries the answer of the genShareUrl call; getData gives its payload, null when the answer had
 * none.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class AliQrcodeGenShareUrlResponse extends BaseOutDo {
    private GenShareUrlResponseData data;

    @Override
    public GenShareUrlResponseData getData() {
        return data;
    }

    public void setData(GenShareUrlResponseData data) {
        this.data = data;
    }
}
