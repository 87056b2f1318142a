/*
 * Exercises the list widget's pull-to-refresh and load-more hooks with a one-row adapter. Rows
 * supplies data items through the adapter's data methods, while touch and layout drive the view by
 * hand in place of real frames. The first layout already causes one load-more. A long downward
 * drag fires refresh once and leaves the inner pull frame refreshing. Inserting a row then ends
 * the refresh, and the new row appears at the second position after another layout.
 */
package com.alibaba.wireless.widget.recyclerview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliRecyclerViewTest {

    /**
     * Backs the adapter with a mutable list. The test changes rows and then notifies, and the
     * count and bindings read the list as it stands.
     */
    static class Rows extends AliRecyclerAdapter<RecyclerView.ViewHolder> {
        final List<String> rows = new ArrayList<String>();

        @Override
        public int getDataItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // A fixed 100-pixel row height keeps layout predictable: in an 800-pixel list, one or
            // two rows never fill the screen.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }
    }

    private static void touch(View view, int action, float y) {
        // Every event is sent at x=100 with down time 0 and the current uptime as event time; only
        // the action and y change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    private static void layout(View view) {
        // Drains queued main-looper tasks, then measures and lays the view out at exactly 480 by
        // 800, in place of a real frame pass.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pullsToRefreshAndLoadsMore() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AliRecyclerView list = new AliRecyclerView(activity);
        activity.setContentView(list);
        final Rows rows = new Rows();
        rows.rows.add("a");
        list.setAdapter(rows);
        final int[] refreshes = {0}, loads = {0};
        list.setOnPullToRefreshListener(new AliRecyclerView.OnPullToRefreshListener() {
            @Override
            public void refresh() {
                refreshes[0]++;
            }
        });
        list.setOnLoadMoreListener(new AliRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loads[0]++;
            }
        });
        layout(list);
        // With one 100-pixel row in 800 pixels, the end of the list is already on screen, and the
        // first layout gives exactly one load-more call.
        assertEquals(1, loads[0]);

        // A 590-pixel downward drag from y=10, released at 600, fires refresh exactly once and
        // leaves the frame refreshing.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, 600);
        touch(list, MotionEvent.ACTION_UP, 600);
        assertEquals(1, refreshes[0]);
        assertTrue(list.mPtrFrameLayout.isRefreshing());

        // Inserting a row and notifying is enough to end the refresh; this is checked before any
        // new layout pass.
        rows.rows.add("b");
        rows.notifyItemInserted(1);
        assertFalse(list.mPtrFrameLayout.isRefreshing());
        layout(list);
        // After another layout pass, the inner recycler's second child shows "b", bound through
        // onBindDataViewHolder.
        assertEquals("b", ((TextView) list.getmRecyclerView().getChildAt(1)).getText().toString());
    }
}
