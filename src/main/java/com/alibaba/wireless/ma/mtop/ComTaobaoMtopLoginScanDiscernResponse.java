/*
 * Response wrapper for the discern call; getData overrides BaseOutDo's to return the typed payload
 * that holds the token.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginScanDiscernResponse extends BaseOutDo {
    private ComTaobaoMtopLoginScanDiscernResponseData data;

    @Override
    public ComTaobaoMtopLoginScanDiscernResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginScanDiscernResponseData data) {
        this.data = data;
    }
}
