package com.alibaba.wireless.weidian.common.nav;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.wangwang.WWService;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavFiltersAppTest {
    private LocalServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = new LocalServer().start();
        startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Each filter turns the intents it knows (routes of the app's route table) into its screen. */
    @Test
    public void filtersOpenTheScreensTheirIntentsName() {
        // UrlFilter: a page without a route opens in the web container; the home route opens home
        assertEquals("http://s.market.example/school", to("http://s.market.example/school").getStringExtra("URL"));
        assertEquals("android.alibaba.weidian.action.home", to("http://ma.m.market.example/home").getAction());
        // NavFilter: the route's URL template, filled from the link, opened directly
        Intent winport = to("http://ma.m.market.example/winport/m100002");
        assertEquals("com.alibaba.wirless.action.windvane", winport.getAction());
        assertEquals("http://winport.m.market.example/page/index.html?memberId=m100002", winport.getStringExtra("URL"));
        // WWFilter: the chat with the client id, in the WangWang bundle
        Nav.from(activity).to(Uri.parse("http://ma.m.market.example/wangwang?clientid=seller02"));
        assertEquals("1:seller02", WWService.PAGES.get(WWService.PAGES.size() - 1));
    }

    private Intent to(String url) {
        Nav.from(activity).to(Uri.parse(url));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(url, started != null);
        return started;
    }
}
