/*
 * Drives CommonAssembleFeature through an EventBus. Attached to a host that holds one view, the
 * feature adds an overlay, and each posted CommonAssembleEvent switches what the overlay shows: a
 * loading view, then a no-data view, then hidden. The test subscribes to the same bus to catch the
 * retry event sent by the no-data button.
 */
package com.taobao.uikit.feature.features;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.view.AlibabaLoadingView;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonAssembleFeatureTest {
    /**
     * Every action on the bus lands here, including the LOADING and NO_DATA the test posts itself,
     * so the retry check uses contains rather than an index.
     */
    private final List<CommonAssembleEvent.Action> retries = new ArrayList<CommonAssembleEvent.Action>();

    @Subscribe
    public void onEvent(CommonAssembleEvent event) {
        retries.add(event.getAction());
    }

    @Test
    public void overlayFollowsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The host already has one child at index 0, so the overlay added by afterFinishInflate is
        // expected at index 1.
        host.addView(new TextView(activity));
        activity.setContentView(host);
        CommonAssembleFeature feature = new CommonAssembleFeature();
        feature.setHost(host);
        feature.afterFinishInflate();
        EventBus bus = new EventBus();
        feature.setEventBus(bus);
        bus.register(this);
        CommonAssembleView overlay = (CommonAssembleView) host.getChildAt(1);

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING));
        // The main looper is idled after each post so the feature's view changes have run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.getChildAt(0) instanceof AlibabaLoadingView);

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child after NO_DATA: the loading view was replaced, not left under the
        // no-data view.
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof AlibabaNoDataView);
        overlay.findViewById(R.id.v5_try_btn_nodata).performClick();
        assertTrue(retries.contains(CommonAssembleEvent.Action.RETRY));

        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
