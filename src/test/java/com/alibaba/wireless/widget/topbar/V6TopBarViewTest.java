/*
 * Builds the top bar from a model with a title and two more-menu entries given as JSON objects,
 * then opens the more menu and clicks an entry. TestEnv.startApp runs first and
 * ServiceManager.destory runs last. Each entry has a "btnName" label, and only the first also has
 * a "clickListener" that records its click. The popup lists the entries inside v6_pop_content.
 */
package com.alibaba.wireless.widget.topbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class V6TopBarViewTest {

    @Test
    public void moreMenuListsEntriesAndRunsTheirClicks() throws Exception {
        TestEnv.startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        V6TopBarView bar = new V6TopBarView(activity, null);
        activity.setContentView(bar);
        final List<String> clicked = new ArrayList<String>();
        JSONObject share = new JSONObject(), home = new JSONObject();
        share.put("btnName", "分享");
        // The listener object itself is stored in the JSON entry under "clickListener", next to
        // its label.
        share.put("clickListener", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("share");
            }
        });
        home.put("btnName", "首页");
        V6TopBarModel model = new V6TopBarModel();
        model.setTitle("订单");
        model.setMoreBtnList(Arrays.asList(share, home));
        bar.setTopBarModel(model);
        assertEquals("订单", ((TextView) bar.findViewById(R.id.v5_common_title)).getText().toString());

        bar.findViewById(R.id.v5_common_more_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup entries = (ViewGroup) popup.getContentView().findViewById(R.id.v6_pop_content);
        ViewGroup first = (ViewGroup) entries.getChildAt(0);
        // The second entry is child 2 of the list, not child 1, and within an entry the label is
        // child 1.
        assertEquals("首页", ((TextView) ((ViewGroup) entries.getChildAt(2)).getChildAt(1)).getText().toString());
        // Clicking child 1 of the first entry runs the listener stored under "clickListener",
        // after which the list holds just "share".
        first.getChildAt(1).performClick();
        assertEquals(Arrays.asList("share"), clicked);
        // Paired with TestEnv.startApp at the start of the test.
        ServiceManager.destory();
    }
}
