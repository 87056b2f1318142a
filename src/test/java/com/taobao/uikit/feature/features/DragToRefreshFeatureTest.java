/*
 * Pulls a TRecyclerView down with synthetic touch events and checks that DragToRefreshFeature
 * enters refreshing and posts a REFRESH event on its EventBus. It then checks that refreshing ends
 * when a CommonAssembleEvent ON_DATA_LOAD is posted on that same bus. The test registers itself on
 * the bus to record the feature's requests.
 */
package com.taobao.uikit.feature.features;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.feature.event.DragToRefreshEvent;
import com.taobao.uikit.feature.view.TRecyclerView;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragToRefreshFeatureTest {
    /**
     * Only DragToRefreshEvent actions are recorded; the ON_DATA_LOAD posted at the end is another
     * event type and never appears here.
     */
    private final List<DragToRefreshEvent.Action> asked = new ArrayList<DragToRefreshEvent.Action>();

    @Subscribe
    public void onEvent(DragToRefreshEvent event) {
        asked.add(event.getAction());
    }

    /**
     * Every event has down time 0 and x fixed at 50; only the action and y vary, so a sequence of
     * calls makes a vertical drag.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    @Test
    public void pullAskedToRefreshUntilTheLoaderAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRecyclerView list = new TRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row");
            }

            @Override
            public int getItemCount() {
                // One short row, so the list has nothing to scroll and sits at its top.
                return 1;
            }
        });
        activity.setContentView(list);
        DragToRefreshFeature feature = new DragToRefreshFeature();
        list.addFeature(feature);
        EventBus bus = new EventBus();
        feature.setEventBus(bus);
        bus.register(this);
        // addFeature must keep this exact instance, found again by its class.
        assertTrue(list.findFeature(DragToRefreshFeature.class) == feature);

        // Down at y 10, move to y 400 and release there: a 390-pixel pull in a single move step.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertTrue(feature.isRefreshing());
        assertEquals(DragToRefreshEvent.Action.REFRESH, asked.get(0));

        // Checked right after the post with no looper idle, so the feature must stop refreshing on
        // the posting thread.
        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        assertFalse(feature.isRefreshing());
    }
}
