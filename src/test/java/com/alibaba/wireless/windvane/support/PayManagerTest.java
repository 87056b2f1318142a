package com.alibaba.wireless.windvane.support;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.windvane.WebPageTest;
import com.alipay.android.app.pay.AuthTask;
import com.alipay.android.app.pay.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    @After
    public void cashierUnpaid() {
        PayTask.answerPaid(false);
        AuthTask.answerAuthorised(null);
    }

    /** Payment, password check and account authorisation reach the cashier, which leaves them unpaid / not authorised. */
    @Test
    public void theCashierAnswersUnpaidAndNotAuthorised() {
        TestEnv.signIn(server, "m100001");
        open(PAGE, null);
        final String[] paid = {null};
        ServiceManager.get(PayService.class).payOrder(activity, "810004", "pay", new PayListener() {
            public void onPaySuccess(Context c, String status, String memo, String result) {
                paid[0] = status;
            }

            public void onPayFailed(Context c, String status, String memo, String result) {
                paid[0] = status + " " + result;
            }
        });
        waitFor(() -> paid[0] != null);
        assertEquals("UNPAID out_trade_no=\"810004\"&total_fee=\"88.00\"&scene=\"pay\"", paid[0]);

        JSONObject check = answer(callAsync("alipay1688", "checkPWD", "{\"orderId\":\"1\",\"sceneType\":\"common\",\"tip\":\"\"}"));
        assertEquals(Boolean.FALSE, check.getJSONObject("data").getBoolean("success"));
        JSONObject auth = answer(callAsync("alipay1688", "authAccount", "{}"));
        assertEquals("false", auth.getJSONObject("data").getString("success"));
        assertNull(auth.getJSONObject("data").getString("data"));
    }

    /** Only a test's own call makes the cashier pay or authorise: the page then gets the token, or the account's id. */
    @Test
    public void aPayingCashierGivesTheTokenAndTheAccount() {
        TestEnv.signIn(server, "m100001");
        open(PAGE, null);
        PayTask.answerPaid(true);
        JSONObject check = answer(callAsync("alipay1688", "checkPWD", "{\"orderId\":\"1\",\"sceneType\":\"common\",\"tip\":\"\"}"));
        assertTrue(check.getJSONObject("data").getBooleanValue("success"));
        assertEquals(40, check.getJSONObject("data").getString("token").length());
        AuthTask.answerAuthorised("open-seller01");
        JSONObject auth = answer(callAsync("alipay1688", "authAccount", "{}"));
        assertEquals("2088100000000001", auth.getJSONObject("data").getString("data"));
    }
}
