/*
 * Checks GridLayout against a five-word adapter. The grid is built in the standard mode set by an
 * XML attribute, then measured and laid out at a fixed width. The test checks that it makes one
 * child per item across more than one row, and that removing an item updates the children without
 * a new layout pass.
 */
package com.taobao.uikit.component;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.mvvm.view.NestListView;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridLayoutTest {

    /**
     * Adapter over a mutable list, so the test can remove an entry and then notify; every item is
     * a TextView of fixed 100 by 40 size.
     */
    static class Words extends NestListView.Adapter<NestListView.ViewHolder> {
        final List<String> words = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e"));

        @Override
        public NestListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
            return new NestListView.ViewHolder(text);
        }

        @Override
        public void onBindViewHolder(NestListView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(words.get(position));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }

    @Test
    public void laysAdapterItemsInRowsAndFollowsChanges() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridLayout grid = new GridLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uik_grid_standard, "true").build());
        Words words = new Words();
        grid.setAdapter(words);
        grid.notifyDataChange();
        // The width is exactly 400 and the height unspecified, so the measured height comes from
        // however many rows the grid needs for 100-wide children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 400, grid.getMeasuredHeight());
        assertEquals(5, grid.getChildCount());
        // The fifth child starts lower than the first, so the items wrapped into a later row
        // instead of staying on one line.
        assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getTop());

        words.words.remove(0);
        words.notifyDataSetChanged();
        // This is checked right after notifyDataSetChanged with no measure or layout in between,
        // so the grid must rebuild its children as soon as it is notified; "b" first shows the old
        // first word went, not the last child.
        assertEquals(4, grid.getChildCount());
        assertEquals("b", ((TextView) grid.getChildAt(0)).getText().toString());
    }
}
