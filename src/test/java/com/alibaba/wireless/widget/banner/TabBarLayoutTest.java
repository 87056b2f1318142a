package com.alibaba.wireless.widget.banner;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabBarLayoutTest {

    @Test
    public void tabsFromModelsSwitchOnClick() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarLayout tabBar = new TabBarLayout(activity);
        JSONObject all = new JSONObject(), waiting = new JSONObject();
        all.put("tabName", "全部");
        waiting.put("tabName", "待发货");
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
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, tabBar.getCurrentItemPosition());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }
}
