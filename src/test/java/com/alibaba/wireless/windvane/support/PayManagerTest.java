/*
 * Runs the order page's pay link and bridge calls through the cashier's activities. Each test
 * signs in, opens the page, and then uses MspTestSupport to start the host activities the cashier
 * asks for. The same helpers wait for texts, views and dialogs while the main looper runs. The pay
 * outcome follows TradeGateway's paid flag, and account authorisation follows the answer set on
 * AuthTask. Both are static state, so cashierUnpaid resets them after each test and one test's
 * settings cannot leak into the next.
 */
package com.alibaba.wireless.windvane.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.WebPageTest;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivity;
import com.alipay.android.app.logic.TradeGateway;
import com.alipay.android.app.pay.AuthTask;
import com.alipay.android.app.ui.quickpay.keyboard.MiniKeyboardAssistHelper;
import com.alipay.android.app.util.ResUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.TestEnv;

import static com.alipay.android.app.MspTestSupport.await;
import static com.alipay.android.app.MspTestSupport.awaitText;
import static com.alipay.android.app.MspTestSupport.openHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    @After
    public void cashierUnpaid() {
        TradeGateway.getInstance().setPaid(false);
        AuthTask.answerAuthorised(null);
    }

    /**
     * A pay link on the order page runs the order through the cashier: its form shows the order,
     * its settings window and password dialog (with the cashier's keyboard) open; paying leaves
     * the order unpaid and the page goes to its fail URL. Authorising the account is refused.
     */
    @Test
    public void aPayLinkOpensTheCashierWhichLeavesTheOrderUnpaid() throws Exception {
        TestEnv.signIn(server, "m100001");
        open(PAGE, null);
        // The client takes over the pay link instead of loading it, returning true; the query
        // carries the order id and percent-encoded success and fail URLs.
        assertTrue(shadowOf(core()).getWebViewClient().shouldOverrideUrlLoading(core(), "http://ma.m.1688.com/pay?orderid=810004"
                + "&biztype=trade&sucessUrl=http%3A%2F%2Fh5.m.1688.com%2Fpaid&failUrl=http%3A%2F%2Fh5.m.1688.com%2Funpaid"));
        // openHost waits until the cashier asks for its window activity and then starts it with
        // that intent.
        FlyBirdWindowActivity cashier = openHost(FlyBirdWindowActivity.class);
        awaitText(cashier, "亚麻衬衫 米色 XL");
        awaitText(cashier, "¥88.00");

        awaitText(cashier, "支付设置").performClick();
        FlybirdLocalViewActivity settings = openHost(FlybirdLocalViewActivity.class);
        // The check box only shows up after the settings load, so it is awaited rather than looked
        // up at once.
        CheckBox points = await(() -> settings.findViewById(ResUtils.getId("use_jfb_check")));
        points.setChecked(true);
        settings.findViewById(ResUtils.getId("title_back_layout")).performClick();
        // With the box changed, back opens a password dialog instead of closing the page.
        Dialog password = ShadowDialog.getLatestDialog();
        password.findViewById(ResUtils.getId("input_et_password")).performClick();
        // Tapping the password field adds the cashier's keyboard to the settings activity.
        assertTrue(MiniKeyboardAssistHelper.isAddKeyboard(settings));
        password.findViewById(ResUtils.getId("flybird_button_cancel")).performClick();
        // Cancelling and then restoring the box leaves nothing changed, so the next back closes
        // without a dialog.
        points.setChecked(false);
        settings.findViewById(ResUtils.getId("title_back_layout")).performClick(); // nothing changed: it closes
        assertTrue(settings.isFinishing());

        awaitText(cashier, "确认付款").performClick();
        // The lambda yields null until the latest dialog is a showing alert, and await treats null
        // as not ready yet.
        AlertDialog unpaid = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("订单未支付", shadowOf(unpaid).getMessage().toString());
        unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] page = new Intent[1];
        // Earlier started intents are taken off the queue until one with the web-view action
        // appears; the array holds the match because a lambda cannot assign a local.
        waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null && "com.alibaba.wirless.action.windvane".equals(page[0].getAction()));
        // With the gateway unpaid, the new page gets the decoded fail URL from the pay link.
        assertEquals("http://h5.m.1688.com/unpaid", page[0].getStringExtra("URL"));
        assertTrue(cashier.isFinishing());

        // answer resolves the id callAsync returned; with AuthTask answering null, success is the
        // string "false" and data is null.
        JSONObject auth = answer(callAsync("alipay1688", "authAccount", "{}"));
        assertEquals("false", auth.getJSONObject("data").getString("success"));
        assertNull(auth.getJSONObject("data").getString("data"));
    }

    /**
     * The page's password check runs through the cashier too: unpaid, the page hears it failed;
     * once a test's own call lets the gateway pay, the page gets the token. Only a test's own
     * call authorises the account: the page then gets its id.
     */
    @Test
    public void aPasswordCheckGivesTheTokenOnlyWhenTheGatewayPays() throws Exception {
        TestEnv.signIn(server, "m100001");
        open(PAGE, null);
        // callAsync returns an id at once, and answer(id) collects the result after the cashier
        // flow ends.
        String id = callAsync("alipay1688", "checkPWD", "{\"orderId\":\"1\",\"sceneType\":\"common\",\"tip\":\"\"}");
        FlyBirdWindowActivity cashier = openHost(FlyBirdWindowActivity.class);
        awaitText(cashier, "确认付款").performClick();
        AlertDialog unpaid = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // While the gateway is unpaid, the password check reports success as false.
        assertEquals(Boolean.FALSE, answer(id).getJSONObject("data").getBoolean("success"));

        // Setting paid before the second call makes the same confirm succeed; cashierUnpaid clears
        // the flag afterwards.
        TradeGateway.getInstance().setPaid(true);
        id = callAsync("alipay1688", "checkPWD", "{\"orderId\":\"1\",\"sceneType\":\"common\",\"tip\":\"\"}");
        awaitText(openHost(FlyBirdWindowActivity.class), "确认付款").performClick();
        JSONObject check = answer(id);
        assertTrue(check.getJSONObject("data").getBooleanValue("success"));
        // On success the answer carries a token of 40 characters.
        assertEquals(40, check.getJSONObject("data").getString("token").length());
        // Once AuthTask answers with an account, authAccount returns an id in data instead of
        // null.
        AuthTask.answerAuthorised("open-seller01");
        JSONObject auth = answer(callAsync("alipay1688", "authAccount", "{}"));
        assertEquals("2088100000000001", auth.getJSONObject("data").getString("data"));
    }
}
