/*
 * Request DO for binding a payment account; the session-flagged call ties it to the signed-in
 * member.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Binds the payment account to the signed-in member.
 */
public class BandAlipayBindRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.alipaybind.bind";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * The only parameter; it stays null when setAlipayUserId is not called.
     */
    private String alipayUserId;

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }
}
