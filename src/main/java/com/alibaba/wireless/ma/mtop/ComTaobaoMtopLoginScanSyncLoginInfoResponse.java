/*
 * Response wrapper for the syncLoginInfo call; its typed getData returns the payload whose result
 * reports the outcome.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginScanSyncLoginInfoResponse extends BaseOutDo {
    private ComTaobaoMtopLoginScanSyncLoginInfoResponseData data;

    @Override
    public ComTaobaoMtopLoginScanSyncLoginInfoResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginScanSyncLoginInfoResponseData data) {
        this.data = data;
    }
}
