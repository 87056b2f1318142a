package com.alibaba.wireless.pay.support.bind.response;

/**
 * Outcome of BandAlipayBindRequest.
 */
public class BandAlipayBindResponseData extends AlipayBindResult {
}
