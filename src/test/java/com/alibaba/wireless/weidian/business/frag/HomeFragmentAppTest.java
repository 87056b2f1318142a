/*
 * For a seller who is logged in without a shop, checks that the home plugin grid's enabled flags
 * match the server. It also checks that a tap opens a page only for an enabled plugin. A local
 * server and the app are started before each test, and the server is stopped after it.
 */
package com.alibaba.wireless.weidian.business.frag;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;
import com.alibaba.wireless.weidian.business.mtop.model.PluginModel;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import static com.alibaba.wireless.weidian.WeidianTesting.login;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentAppTest {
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

    /** Logged in, the grid comes from the login API; only enabled plugins open their page. */
    @Test
    public void loggedInGridFollowsTheSellersStateAndOpensEnabledPlugins() {
        login("seller02", "pass5678"); // authenticated, no shop yet
        WeidianHomeActivity home = Robolectric.buildActivity(WeidianHomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.weidian_plugins_grid);
        waitUntil("the plugin grid", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // A TreeMap orders the codes alphabetically, so the toString below is the same whatever
        // order the grid holds them in.
        Map<String, Boolean> enabled = new TreeMap<String, Boolean>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PluginModel p = (PluginModel) grid.getAdapter().getItem(i);
            enabled.put(p.code, p.userEnableUse);
        }
        assertEquals("{data=false, openshop=true, orders=false, publish=false, school=true, winport=false, yun=false}",
                enabled.toString());

        // performItemClick takes the child view, position and id. Position 0 is orders, which is
        // disabled for this seller, so nothing may be started.
        grid.performItemClick(grid.getChildAt(0), 0, 0); // orders: not for this seller
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position 4 is openshop, which is enabled, so the tap starts the windvane web container
        // with the page URL as its URL extra.
        grid.performItemClick(grid.getChildAt(4), 4, 4); // openshop
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.alibaba.wirless.action.windvane", page.getAction());
        assertEquals("http://yunying.m.market.example/page/dispachwangpu.html", page.getStringExtra("URL"));
    }
}
