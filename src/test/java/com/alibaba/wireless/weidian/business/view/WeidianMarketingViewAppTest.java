/*
 * Drives the home screen's marketing tab through its load states under a simulated network. With
 * no active network the tab shows its no-network text. With a network but no local server it shows
 * the no-data text. After the server starts, the no-data retry loads the plugin slots and the
 * list. The test then checks that a top slot starts a screen carrying its page URL, that one list
 * row only shows a toast, and that a signed-in member sees the open flag hidden for a plugin
 * already opened.
 */
package com.alibaba.wireless.weidian.business.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alibaba.wireless.weidian.WeidianTesting.login;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.texts;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeidianMarketingViewAppTest {
    private LocalServer server;

    @After
    public void stop() {
        // The server starts partway through the test, so a failure before that point leaves the
        // field null and there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Offline: the no-network view; back online with the server down: the no-data view; each
     * retry loads again, and with the server up the top slots (not-opened flags) and the list
     * show. A member who opened a plugin sees it without the flag.
     */
    @Test
    public void marketingTabLoadsWithItsErrorViewsAndRetries() throws Exception {
        startApp();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network present at start is kept so it can be restored later; clearing it makes the
        // device look offline before the tab loads.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The activity is built only after the network is cleared, so the tab's first load sees no
        // connection.
        WeidianHomeActivity home = Robolectric.buildActivity(WeidianHomeActivity.class).setup().get();
        home.findViewById(R.id.btn_weidian_marketing).performClick();
        View marketing = home.findViewById(R.id.weidian_marketing_view);
        waitUntil("the no-network view", () -> texts(marketing).startsWith("网络不可用"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // This retry runs with the network back but nothing listening yet, so the load fails again
        // and the no-data view replaces the no-network one.
        marketing.findViewById(com.alibaba.wireless.divine_common_ui.R.id.v5_try_btn_nonet).performClick();
        waitUntil("the no-data view", () -> texts(marketing).startsWith("暂无数据"));

        // The server has to be up before this retry, or the load would end in the no-data view
        // once more.
        server = new LocalServer().start();
        marketing.findViewById(com.alibaba.wireless.divine_common_ui.R.id.v5_try_btn_nodata).performClick();
        waitUntil("the plugins", () -> texts(marketing).contains("分享有礼"));
        assertEquals("热门工具\n优惠券\n发放店铺优惠券吸引买家\n未开通\n拼团\n多人成团 提升转化\n未开通\n"
                + "更多工具\n限时折扣\n设置限时价格\n满减\n满额立减 提高客单价\n分享有礼\n", texts(marketing));
        // The second top slot is expected to start an activity whose URL extra is the group-buy
        // page.
        marketing.findViewById(R.id.weidian_marketing_plugin_top2).performClick();
        assertEquals("http://promotion.m.market.example/page/groupbuy.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));
        View list = marketing.findViewById(R.id.weidian_marketing_plugin_list);
        ((android.view.ViewGroup) list).getChildAt(2).findViewById(R.id.plugin_content).performClick();
        assertEquals("该功能还在开发中，敬请期待！", ShadowToast.getTextOfLatestToast());

        login("seller01", "pass1234"); // has opened the coupon and discount plugins
        // A fresh home activity is built so the tab loads again under the member's session rather
        // than reusing the first screen's state.
        View again = Robolectric.buildActivity(WeidianHomeActivity.class).setup().get().findViewById(R.id.weidian_marketing_view);
        waitUntil("the member's plugins", () -> texts(again).contains("分享有礼"));
        // The first slot's flag is hidden because the member has opened that plugin, while the
        // second keeps its not-opened flag.
        assertEquals(View.GONE, again.findViewById(R.id.weidian_plugin_item1_open_flag).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.weidian_plugin_item2_open_flag).getVisibility());
    }
}
