package com.alibaba.wireless.weidian.business.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.init.InitStatus;
import com.alibaba.wireless.weidian.R;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.alibaba.wireless.weidian.WeidianTesting.grantPermissions;
import static com.alibaba.wireless.weidian.WeidianTesting.texts;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityAppTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A first start: splash, the four newbie pages, then home with the guest's plugin grid. */
    @Test
    public void firstStartGoesThroughSplashAndNewbiePagesToTheGuestHome() {
        grantPermissions();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        ViewPager newbie = launcher.get().findViewById(R.id.weidian_newbie_viewpager);
        waitUntil("the app's home flow", () -> InitScheduler.getInstance().getStatus("home_init_action") == InitStatus.INITED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(newbie.isShown());
        assertEquals(4, newbie.getAdapter().getCount());

        newbie.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < newbie.getChildCount(); i++) {
            if (newbie.getChildAt(i).hasOnClickListeners()) {
                newbie.getChildAt(i).performClick();
            }
        }
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeidianHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        WeidianHomeActivity activity = Robolectric.buildActivity(WeidianHomeActivity.class, home).setup().get();
        GridView grid = activity.findViewById(R.id.weidian_plugins_grid);
        waitUntil("the plugin grid", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // the server's plugins for this client version (1.1.0): not the one that needs 2.0.0
        assertEquals(7, grid.getAdapter().getCount());
        assertTrue(texts(grid), texts(grid).startsWith("订单管理\n查看和发货\n发布商品\n拍照上架\n"));
        assertTrue(texts(activity.findViewById(R.id.layout_home_head)).contains("注册 / 登录"));
    }
}
