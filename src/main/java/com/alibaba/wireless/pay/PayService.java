package com.alibaba.wireless.pay;

import android.content.Context;

import com.alibaba.wireless.core.Service;

/**
 * Payment through the cashier: the server signs the request, the cashier carries it out.
 */
public interface PayService extends Service {

    void payOrder(Context context, String orderId, String sceneType, PayListener payListener);

    /** The cashier's password check; success carries a token for the uuid. */
    void checkPWD(Context context, String orderId, String uuid, String sceneType, String tip, PayListener payListener);

    /**
     * The auth listener hears the cashier's answer. The user-id listener hears which account that
     * answer leads to.
     */
    void authAlipayAccount(Context context, String targetId, String sceneType, AuthListener listener,
                           AlipayUserIdListener alipayUserIdListener);

    void getAlipayUserId(Context context, String sceneType, String alipayopenid, AlipayUserIdListener alipayUserIdListener);
}
