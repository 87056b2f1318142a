/*
 * Drives the home header from a guest to a logged-in seller, then through changes to the seller's
 * state at a local server started with the app before each test. After login it checks the
 * greeting, today's income and its change against yesterday. It also checks that the QR and gear
 * buttons start the scanner and settings screens. It then edits the seller record at the server
 * and pauses and resumes the home screen, so the header reloads and shows the open-shop panel and
 * later the authenticate panel.
 */
package com.alibaba.wireless.weidian.business.view;

import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;
import com.alibaba.wireless.weidian.business.activity.WeidianSettingActivity;
import com.alibaba.wireless.weidian.business.ma.WeidianMaActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.alibaba.wireless.weidian.WeidianTesting.nextStarted;
import static com.alibaba.wireless.weidian.WeidianTesting.signIn;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.texts;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeidianHomeIncomeViewAppTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer().start();
        startApp();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Register/login from the header; then the member's name and today's income against
     * yesterday's (the server's orders: 484.50 today, 400.00 yesterday); the QR and gear buttons
     * open their screens; without a shop the open-shop panel, while the shop is being set up the
     * authenticate panel.
     */
    @Test
    public void headerFollowsLoginAndTheSellersFigures() {
        ActivityController<WeidianHomeActivity> home = Robolectric.buildActivity(WeidianHomeActivity.class).setup();
        TextView income = home.get().findViewById(R.id.tv_head_user_income);
        // Clicked as a guest would. Signing in then happens while home is paused, and the resume
        // that follows must pick up the new login.
        home.get().findViewById(R.id.weidian_btn_register).performClick();
        home.pause();
        signIn("seller01", "pass1234");
        home.resume();
        TextView user = home.get().findViewById(R.id.tv_head_user);
        // Polled because the member card and figures arrive from the server after resume.
        waitUntil("the member card and figures", () -> user.isShown() && income.length() > 0);
        assertEquals("- 小王您好，您今天的收入 -", user.getText().toString());
        assertEquals("￥484.50", income.getText().toString());
        // (484.50 - 400.00) / 400.00 = 0.21125, which is shown to one decimal as 21.1%.
        assertEquals("较昨日上涨> 21.1%", ((TextView) home.get().findViewById(R.id.tv_head_user_increase)).getText().toString());
        assertTrue(!home.get().findViewById(R.id.weidian_btn_register).isShown()
                && !home.get().findViewById(R.id.layout_head_open_wangpu).isShown());

        home.get().findViewById(R.id.btn_qrcode).performClick();
        nextStarted(WeidianMaActivity.class);
        home.get().findViewById(R.id.btn_setting).performClick();
        nextStarted(WeidianSettingActivity.class);

        // the seller's state changes at the server: no shop but authenticated, then neither
        server.find("sellers", "memberId", "m100001").addProperty("openShop", false);
        home.pause().resume();
        waitUntil("the open-shop panel", () -> home.get().findViewById(R.id.layout_head_open_wangpu).isShown());
        assertEquals("完成店铺开通后即可发布商品\n开通旺铺\n", texts(home.get().findViewById(R.id.layout_head_open_wangpu)));
        // Without a shop, the income reads as a dash.
        assertEquals("￥-", income.getText().toString());
        // Together with winportProcessing set to true, turning enableAuth off must replace the
        // open-shop panel with the authenticate panel.
        server.find("sellers", "memberId", "m100001").addProperty("enableAuth", false);
        server.find("sellers", "memberId", "m100001").addProperty("winportProcessing", true);
        home.pause().resume();
        waitUntil("the authenticate panel", () -> home.get().findViewById(R.id.layout_head_auth).isShown());
        assertTrue(!home.get().findViewById(R.id.layout_head_open_wangpu).isShown());
    }
}
