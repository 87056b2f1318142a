/*
 * Follows a wireless1688 deep link from a web page through the launcher, the home screen and the
 * code-result parser to the web container. Robolectric records each hop instead of starting it, so
 * the test builds each next activity from the intent the previous one started. The local server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;
import com.alibaba.wireless.weidian.WeidianApplication;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.alibaba.wireless.weidian.WeidianTesting.nextStarted;
import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutsideLinkAppTest {

    /** A web page's wireless1688 link opens the app (its launcher), which opens the page it carries. */
    @Test
    public void linkFromAWebPageOpensThePageItCarries() throws Exception {
        LocalServer server = new LocalServer().start();
        try {
            startApp();
            WeidianApplication.getInstance().setFirstEnterAPP(); // the app was used before
            Application app = RuntimeEnvironment.getApplication();
            String page = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810001";
            // Uri.encode percent-encodes the page URL, so its own ?, = and : stay inside the
            // tonative parameter instead of splitting the outer link.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wireless1688://ma.m.1688.com/fromwap?tonative=" + Uri.encode(page)));
            // Confirms that the manifest routes this scheme to the launcher before the test drives
            // the launcher directly.
            assertEquals(LauncherActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

            Robolectric.buildActivity(LauncherActivity.class, link).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash
            Robolectric.buildActivity(WeidianHomeActivity.class, nextStarted(WeidianHomeActivity.class)).setup();
            Robolectric.buildActivity(CaptureCodeResultParseActivity.class, nextStarted(CaptureCodeResultParseActivity.class)).setup();
            // A one-element array lets the lambda store the intent it polls, since captured locals
            // must be effectively final. The poll drains started activities until the one with the
            // windvane action appears, so any starts in between are skipped.
            Intent[] web = new Intent[1];
            waitUntil("the page", () -> (web[0] = shadowOf(app).getNextStartedActivity()) != null
                    && "com.alibaba.wirless.action.windvane".equals(web[0].getAction()));
            assertEquals(page, web[0].getStringExtra("URL"));
        } finally {
            server.stop();
        }
    }
}
