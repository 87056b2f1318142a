/*
 * Checks shared state views: a loading view, a no-network view and a red-dot counter. A state view
 * is added to a CommonLinearLayout beside its content child and hides that child while shown.
 * Dismiss removes the state view and makes the content visible again. The loading view is reached
 * through CommonViewManager and the no-network view through the container's show, and both take
 * their text or retry callback through handler.
 */
package com.alibaba.wireless.widget.view;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonViewTest {

    @Test
    public void stateViewsTakeTheContentsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonLinearLayout container = new CommonLinearLayout(activity, null);
        TextView content = new TextView(activity);
        container.addView(content);
        final int[] retries = {0};

        // The loading view's handler takes the message text to display.
        CommonViewManager.showLoadingView(container).handler("正在加载订单信息...");
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("正在加载订单信息...", ((TextView) container.findViewById(R.id.loading_text)).getText().toString());

        container.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
            @Override
            public void tryAgainHandler() {
                retries[0]++;
            }
        });
        // After switching to the no-network state the container holds only the content and that
        // view, so the loading view did not stay alongside it.
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(1) instanceof AlibabaNoNetView);
        // The retry button runs tryAgainHandler once per click.
        container.findViewById(R.id.v5_try_btn_nonet).performClick();
        assertEquals(1, retries[0]);

        container.dismiss();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void redDotShowsCountsAndHidesAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedDotTextView view = new RedDotTextView(activity, null);
        RedDot dot = (RedDot) view.findViewById(R.id.ww_red_dot_textview_red_dot);
        // 120 is above 99, so the dot shows "99+".
        view.setUnReadNum(120, true);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("99+", dot.getText().toString());
        // Passing false leaves the dot with empty text, even for a count of 3.
        view.setUnReadNum(3, false);
        assertEquals("", dot.getText().toString());
        // A count of 0 hides the dot, even with true.
        view.setUnReadNum(0, true);
        assertEquals(View.GONE, dot.getVisibility());
    }
}
