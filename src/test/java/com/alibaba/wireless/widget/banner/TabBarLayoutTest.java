/*
 * Tests the tab bars. TabBarLayout is built from fastjson models and checked for tab text,
 * selection and the click callback, including selection when the list shrinks. ImageTabBarLayout
 * is checked to turn the server's two icon URLs into a state drawable. In both bars the tab views
 * are the children of the bar's first child, in list order.
 */
package com.alibaba.wireless.widget.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabBarLayoutTest {

    @Test
    public void tabsFromModelsSwitchOnClick() {
        // The first test only sets the application on AppUtil; unlike the second test, it starts
        // no app or server.
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarLayout tabBar = new TabBarLayout(activity);
        JSONObject all = new JSONObject(), waiting = new JSONObject();
        all.put("tabName", "全部");
        waiting.put("tabName", "待发货");
        // A one-element array lets the anonymous listener record the clicked position; -1 means no
        // click yet.
        final int[] clicked = {-1};
        tabBar.setOnTabClickCallBackListener(new TabBarLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                clicked[0] = position;
            }
        });
        tabBar.setTabList(Arrays.asList(all, waiting));
        ViewGroup tabs = (ViewGroup) tabBar.getChildAt(0);
        assertEquals("待发货", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Right after setTabList the first tab is the selected one.
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, tabBar.getCurrentItemPosition());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // the last tab selected, a shorter list: its last tab is selected
        tabBar.setTabList(Arrays.asList(all));
        // Index 1 does not exist in a one-tab list, so the position falls to 0. The container read
        // earlier is still the one holding the tabs.
        assertEquals(0, tabBar.getCurrentItemPosition());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void imageTabsShowServerIconsByState() throws Exception {
        // This class has no @After, so the server is stopped in the finally block.
        LocalServer server = new LocalServer().start();
        TestEnv.startApp();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageTabBarLayout tabBar = new ImageTabBarLayout(activity);
            JSONObject data = new JSONObject();
            data.put("tabName", "数据");
            data.put("tabIconUrl", "http://img.market.example/plugin/data_off.png");
            data.put("tabIconUrl1", "http://img.market.example/plugin/data.png");
            tabBar.setTabList(Arrays.asList(data, data));
            ImageView icon = (ImageView) ((ViewGroup) tabBar.getChildAt(0)).getChildAt(0).findViewById(R.id.v6_image_tab_img);
            // Polls for up to 100 × 50 ms, idling the main looper so that image-load results
            // posted to it can run, until both icons have formed a StateListDrawable.
            for (int i = 0; i < 100 && !(icon.getDrawable() instanceof StateListDrawable); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(icon.getDrawable() instanceof StateListDrawable);
            ((ViewGroup) tabBar.getChildAt(0)).getChildAt(1).performClick();
            assertEquals(1, tabBar.getCurrentItemPosition());
        } finally {
            server.stop();
        }
    }
}
