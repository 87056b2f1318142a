package com.alibaba.wireless.weidian.common.nav;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.wangwang.WWService;
import com.alibaba.wireless.windvane.winport.WNWinportActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    /** UrlFilter's branches for the white-listed hosts the app's own links name. */
    @Test
    public void whiteListedLinksTakeTheirBranches() {
        // cross-UI: a page with a position id opens the cross-UI screen with it
        Intent crossUi = to("http://view.m.1688.com/native/home.html?__positionId__=p7");
        assertEquals("com.alibaba.android.crossui.activity", crossUi.getAction());
        assertEquals("p7", crossUi.getStringExtra("positionId"));
        // wap: the entry page inside the page with a head
        assertEquals(UrlFilter.WINGUI_HEAD_URL + "http%3A%2F%2Fs.market.example%2Fschool&title=School",
                to("http://ma.m.1688.com/wap?title=School&entry_url=http://s.market.example/school").getStringExtra("URL"));
        // plugin: the page its url names, or a toast when it names none
        assertEquals("http://s.market.example/school", to("wireless1688://ma.m.1688.com/plugin?url=s.market.example/school")
                .getStringExtra("URL"));
        Nav.from(activity).to(Uri.parse("wireless1688://ma.m.1688.com/plugin"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("打开页面不存在", ShadowToast.getTextOfLatestToast());
        // winport: the shop screen; redirect: the target, here a shop
        String shop = "http://winport.m.1688.com/page/index.html?memberId=m100002";
        for (Intent opened : new Intent[] {to(shop), to("http://redirect.m.1688.com/redirect?target=" + Uri.encode(shop))}) {
            assertEquals(WNWinportActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(opened, 0).activityInfo.name);
            assertEquals(shop, opened.getStringExtra("URL"));
        }
        // a redirect that names no target: the same toast
        ShadowToast.reset();
        Nav.from(activity).to(Uri.parse("http://redirect.m.1688.com/redirect"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("打开页面不存在", ShadowToast.getTextOfLatestToast());
    }

    /** A plugin link naming a secure page opens that page as it is. */
    @Test
    public void aPluginLinkOpensItsSecurePage() {
        assertEquals("https://s.market.example/school", to("wireless1688://ma.m.1688.com/plugin?url="
                + Uri.encode("https://s.market.example/school")).getStringExtra("URL"));
    }

    private Intent to(String url) {
        Nav.from(activity).to(Uri.parse(url));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(url, started != null);
        return started;
    }
}
