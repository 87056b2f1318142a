/*
 * Envelope of the bind answer; besides data it keeps the ret array, so the outcome can be judged
 * from the envelope.
 */
package com.alibaba.wireless.pay.support.bind.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of BandAlipayBindRequest; isFail when the envelope's ret is no success.
 */
public class BandAlipayBindResponse extends BaseOutDo {
    /**
     * Set by the parser through setRet and read only by isFail.
     */
    private String[] ret;
    private BandAlipayBindResponseData data;

    @Override
    public BandAlipayBindResponseData getData() {
        return data;
    }

    public void setData(BandAlipayBindResponseData data) {
        this.data = data;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    /**
     * Only the first entry counts: ret {"SUCCESS::ok"} gives false, {"FAIL::x"} gives true, and a
     * null or empty ret also gives true.
     */
    public boolean isFail() {
        return ret == null || ret.length == 0 || !ret[0].startsWith("SUCCESS");
    }
}
