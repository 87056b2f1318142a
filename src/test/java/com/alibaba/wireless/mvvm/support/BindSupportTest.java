/*
 * Checks BindSupport end to end. A layout is bound to a ViewModel, filled from a plain Screen
 * object, refreshed when its list grows and again when a new Screen replaces it. Clicks on bound
 * views and list rows become events delivered to the host activity's @Subscribe methods. The test
 * lays the views out by hand after each change so RecyclerView creates its rows.
 */
package com.alibaba.wireless.mvvm.support;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.mvvm.OBListField;
import com.alibaba.wireless.mvvm.event.ClickEvent;
import com.alibaba.wireless.mvvm.event.ListItemClickEvent;
import com.alibaba.wireless.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindSupportTest {

    public static class Row {
        String name;

        Row(String name) {
            this.name = name;
        }
    }

    public static class Screen {
        String title;
        /**
         * This value is parsed to Color.RED, 0xFFFF0000, which is checked below as the title's
         * text color.
         */
        String titleColor = "#ff0000";
        boolean tagVisible;
        OBListField items = new OBListField();

        Screen(String title, boolean tagVisible, Row... rows) {
            this.title = title;
            this.tagVisible = tagVisible;
            // A fresh ArrayList, not the fixed-size Arrays.asList view, so the list handed over
            // can grow.
            items.set(new ArrayList<Object>(Arrays.asList(rows)));
        }
    }

    /** The host: bound views' events (and list rows') reach its @Subscribe methods. */
    public static class HostActivity extends Activity {
        /**
         * Records event payloads in arrival order.
         */
        final List<Object> got = new ArrayList<Object>();

        @Subscribe
        public void onEvent(ClickEvent e) {
            got.add(e.getEvent());
        }

        @Subscribe
        public void onEvent(ListItemClickEvent e) {
            got.add(((Row) e.getAdapter().getItemData()).name);
        }
    }

    @Test
    public void layoutShowsAndFollowsViewModel() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ViewModel viewModel = new ViewModel();
        View root = BindSupport.instance().bind(activity, R.layout.ui_bind_sample, viewModel);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Before any data arrives, half a second of main-looper time leaves the banner tip at
        // alpha 0.
        assertEquals(0f, root.findViewById(R.id.ui_bind_banner_tip).getAlpha(), 0.01f);

        Screen screen = new Screen("Orders", false, new Row("a"), new Row("b"));
        viewModel.updateData(screen);
        TextView title = (TextView) root.findViewById(R.id.ui_bind_title);
        View tag = root.findViewById(R.id.ui_bind_tag);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.ui_bind_list);
        layout(root);
        assertEquals("Orders", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.GONE, tag.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());

        // Adding to the bound list field, without another updateData call, is enough to produce a
        // third row after layout.
        screen.items.add(new Row("c"));
        layout(root);
        assertEquals("c", ((TextView) list.getChildAt(2)).getText().toString());

        // A different Screen object replaces the old one, list and all, so one row remains.
        viewModel.updateData(new Screen("Shipped", true, new Row("x")));
        layout(root);
        assertEquals("Shipped", title.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(1, list.getChildCount());

        tag.performClick();
        list.getChildAt(0).performClick();
        // The tag's ClickEvent carries openTag; the row click carries the row's item data, whose
        // name is x.
        assertEquals(Arrays.asList("openTag", "x"), activity.got);
    }

    private static void layout(View root) {
        // Runs posted binding updates first; without a measure and layout pass, RecyclerView shows
        // no children.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
