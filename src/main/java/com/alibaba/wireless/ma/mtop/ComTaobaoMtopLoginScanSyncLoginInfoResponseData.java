package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * result tells whether the web login took the answer.
 */
public class ComTaobaoMtopLoginScanSyncLoginInfoResponseData implements IMTOPDataObject {
    /**
     * false unless the answer sets it.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
