/*
 * Checks the seller trade counts on the home screen against the orders and visits held by a local
 * server, and the page each count or button opens. A count shows "-" both before it loads and when
 * it is zero, so each wait polls for the text to change. After the first check, the test closes
 * unpaid orders at the server. It then pauses and resumes home to see the awaiting-payment count
 * drop to "-" while the other counts stay.
 */
package com.alibaba.wireless.weidian.business.view;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;
import com.google.gson.JsonElement;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.alibaba.wireless.weidian.WeidianTesting.login;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.texts;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeidianHomeTradeViewAppTest {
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

    /** The seller's counts from the server's orders and visits ("0" as "-"); taps open their pages (the shop preview, the shop screen). */
    @Test
    public void countsFromTheServerAndTheirPages() {
        login("seller01", "pass1234");
        ActivityController<WeidianHomeActivity> home = Robolectric.buildActivity(WeidianHomeActivity.class).setup();
        TextView waitSend = home.get().findViewById(R.id.weidian_tv_waitsend);
        // A dash is also what an unloaded count shows, so the wait ends on the first non-dash
        // value.
        waitUntil("the trade counts", () -> !"-".equals(waitSend.getText().toString()));
        // awaiting shipment, awaiting payment, visitors, paying buyers
        assertEquals("3\n待发货\n1\n待付款\n3\n今日访客\n2\n付款买家\n",
                texts(home.get().findViewById(R.id.weidian_layout_tradeinfo)));

        // Each tap is checked through page, which also asserts the web container action.
        assertEquals("http://trade.m.1688.com/page/sellerOrderList.html?status=waitsellersend#wing",
                page(home, R.id.weidian_layout_waitsend));
        assertEquals("http://sycm.m.1688.com", page(home, R.id.weidian_layout_visitors));
        assertEquals("http://offer.m.1688.com/page/postoffer.html?isYunMarketOffer=true",
                page(home, R.id.weidian_layout_quick_publish));
        // The shop preview uses the winport action instead of the web container, so it is read
        // here rather than through page.
        home.get().findViewById(R.id.weidian_btn_wangpu_preview).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.alibaba.wirless.action.winport.main", shop.getAction());
        assertEquals("http://winport.m.1688.com/page/index.html?memberId=m100001", shop.getStringExtra("URL"));

        // the buyer's unpaid order is closed at the server: none awaiting payment now
        for (JsonElement order : server.list("orders")) {
            if ("waitbuyerpay".equals(order.getAsJsonObject().get("status").getAsString())) {
                order.getAsJsonObject().addProperty("status", "closed");
            }
        }
        home.pause().resume();
        TextView waitPay = home.get().findViewById(R.id.weidian_tv_waitpay);
        // Zero orders awaiting payment renders as a dash, so this wait ends once the reload has
        // happened.
        waitUntil("the new count", () -> "-".equals(waitPay.getText().toString()));
        // Unchanged, because closing unpaid orders does not touch the orders awaiting shipment.
        assertEquals("3", waitSend.getText().toString());
    }

    /** The URL of the page that a tap on the view opens in the app's web container. */
    private static String page(ActivityController<WeidianHomeActivity> home, int id) {
        // The click's started activity is read straight away, so every view checked through here
        // must start the web container as its next activity.
        home.get().findViewById(id).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.alibaba.wirless.action.windvane", intent.getAction());
        return intent.getStringExtra("URL");
    }
}
