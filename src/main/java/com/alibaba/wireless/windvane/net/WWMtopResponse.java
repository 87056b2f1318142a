/*
 * Response wrapper for the mtop login check. getData narrows the base type's return to
 * WWStatusCheckResult, whose result field carries the state.
 */
package com.alibaba.wireless.windvane.net;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of WWMtopRequest.
 */
public class WWMtopResponse extends BaseOutDo {
    private WWStatusCheckResult data;

    @Override
    public WWStatusCheckResult getData() {
        return data;
    }

    public void setData(WWStatusCheckResult data) {
        this.data = data;
    }
}
