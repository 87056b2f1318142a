package com.alibaba.wireless.pay;

/**
 * The payment account id an authorisation leads to.
 */
public interface AlipayUserIdListener {
    void onSuccess(String userId);

    /**
     * No reason is given; the caller learns only that no id came.
     */
    void onFailed();
}
