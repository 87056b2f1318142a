/*
 * Checks that touching the index strip scrolls the list to the touched letter's section. A 30-row
 * list is paired with an indexer that gives three sections, A, B and C, at positions 0, 10 and 20.
 * The scroller is sized by calling onSizeChanged directly, then gets a single ACTION_DOWN near the
 * right edge and near the bottom. The scroll only shows once the main looper has run and the list
 * has been measured and laid out, when the first visible row must be 20.
 */
package com.alibaba.wireless.widget.recyclerview.indexrecylerview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.recyclerview.AliRecyclerAdapter;
import com.alibaba.wireless.widget.recyclerview.AliRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsIndexScrollerTest {

    @Test
    public void touchingALetterScrollsToItsSection() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliRecyclerView list = new AliRecyclerView(activity);
        activity.setContentView(list);
        list.setAdapter(new AliRecyclerAdapter<RecyclerView.ViewHolder>() {
            @Override
            public int getDataItemCount() {
                return 30;
            }

            @Override
            public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row" + position);
            }
        });
        ContactsIndexScroller scroller = new ContactsIndexScroller(activity, list);
        scroller.setSectionIndexer(new ISectionIndexer() {
            @Override
            public Object[] getSections() {
                return new String[]{"A", "B", "C"};
            }

            @Override
            public int getPositionForSection(int section) {
                // Section i starts at row i*10, so A, B and C map to rows 0, 10 and 20.
                return section * 10;
            }
        });
        // Called by hand because the scroller is never laid out here; it sets the 480 by 600 area
        // that touch positions are judged against.
        scroller.onSizeChanged(480, 600, 0, 0);
        // x=475 lies in the last 5 pixels of the 480-pixel width, and y=500 is in the lower third
        // of 600. The test expects the last section, C, at row 20.
        scroller.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 475, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Thirty 100-pixel rows in a 600-pixel list can scroll as far as row 24 at the top, so row
        // 20 can sit at the top and the first visible position equals the section start.
        assertEquals(20, layout.findFirstVisibleItemPosition());
    }
}
