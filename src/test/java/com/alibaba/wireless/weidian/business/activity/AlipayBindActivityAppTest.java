/*
 * Runs AlipayBindActivity against a LocalServer with seller01 signed in. setUp starts the server,
 * the app and the login, in that order. AuthTask's authorisation answer and TradeGateway's paid
 * flag are static, so tearDown resets them for later tests. The test reads the screen through
 * texts() and the server through find. It also opens a screen whose account extra no longer
 * matches the server. open() builds the screen from the "account" extra, where an empty string
 * shows the unbound state.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.view.AlipayBindDialog;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.logic.TradeGateway;
import com.alipay.android.app.pay.AuthTask;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.alibaba.wireless.weidian.WeidianTesting.login;
import static com.alibaba.wireless.weidian.WeidianTesting.runFor;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.texts;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static com.alipay.android.app.MspTestSupport.awaitText;
import static com.alipay.android.app.MspTestSupport.openHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AlipayBindActivityAppTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer().start();
        startApp();
        // The login must finish before any screen opens, because binding is stored for the
        // signed-in member.
        login("seller01", "pass1234");
    }

    @After
    public void stop() {
        AuthTask.answerAuthorised(null);
        // Resetting here makes the next test start with authorisation refused and the password
        // check failing.
        TradeGateway.getInstance().setPaid(false);
        server.stop();
    }

    /**
     * Binding needs Alipay's authorisation (the payment stand-in refuses it unless told), then
     * the server stores the binding; unbinding needs the password check; a failed unbind shows
     * the failure dialog.
     */
    @Test
    public void bindsAndUnbindsThroughAlipayAndTheServer() throws Exception {
        AlipayBindActivity screen = open("");
        TextView button = screen.findViewById(R.id.bind_button);
        // texts() gives every visible text under the container, one per line with a trailing
        // newline, in view order.
        assertEquals("未绑定支付宝账户\n绑定支付宝账户后才能收取货款\n绑定需要支付宝授权\n立即绑定\n",
                texts(screen.findViewById(R.id.container)));
        button.performClick();
        // A refusal changes nothing visible, so the test runs the looper for a fixed second
        // instead of waiting on a condition.
        runFor(1000); // the authorisation is asked for and refused
        assertNull(server.find("alipayBindings", "memberId", "m100001"));

        AuthTask.answerAuthorised("open-seller01");
        button.performClick();
        // The button label changes to the unbind text once the server has stored the binding.
        waitUntil("the binding", () -> "解除绑定".equals(button.getText().toString()));
        assertEquals("已绑定支付宝账户\nseller01@pay.example\n已绑定的支付宝账户用于收取货款\n解除绑定后将无法收款\n解除绑定\n",
                texts(screen.findViewById(R.id.container)));
        assertEquals("2088100000000001", server.find("alipayBindings", "memberId", "m100001").get("alipayUserId").getAsString());

        TradeGateway.getInstance().setPaid(true); // the password check passes in the cashier
        button.performClick();
        // The unbind opens the cashier window, in which the confirm button is tapped.
        awaitText(openHost(FlyBirdWindowActivity.class), "确认付款").performClick();
        waitUntil("the unbinding", () -> "立即绑定".equals(button.getText().toString()));
        assertNull(server.find("alipayBindings", "memberId", "m100001"));

        // a screen still showing the old account: the server has no binding to remove
        AlipayBindActivity stale = open("seller01@pay.example");
        stale.findViewById(R.id.bind_button).performClick();
        awaitText(openHost(FlyBirdWindowActivity.class), "确认付款").performClick();
        // Waits until the latest dialog is an AlipayBindDialog that is showing.
        waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlipayBindDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("解绑失败,未绑定支付宝账户", ((TextView) dialog.findViewById(R.id.alipay_bind_dialog_text)).getText().toString());
    }

    private static AlipayBindActivity open(String account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayBindActivity.class).putExtra("account", account);
        return Robolectric.buildActivity(AlipayBindActivity.class, intent).setup().get();
    }
}
