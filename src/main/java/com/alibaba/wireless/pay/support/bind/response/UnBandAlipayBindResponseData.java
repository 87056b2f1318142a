package com.alibaba.wireless.pay.support.bind.response;

/**
 * Outcome of UnBandAlipayBindRequest.
 */
public class UnBandAlipayBindResponseData extends AlipayBindResult {
}
