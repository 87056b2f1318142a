package com.alibaba.wireless.pay.support.auth.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The service's status and the payment account id (model).
 */
public class AlipaySignServiceGetAlipayUserIdResponseData implements IMTOPDataObject {
    public int httpStatusCode;
    /**
     * The payment account id itself, a plain string and not an object.
     */
    public String model;
}
