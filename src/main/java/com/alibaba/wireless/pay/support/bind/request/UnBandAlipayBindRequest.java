/*
 * Request DO for unbinding, with no parameters; the member comes from the session the call needs.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Unbinds the signed-in member's payment account.
 */
public class UnBandAlipayBindRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.alipaybind.unbind";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
}
