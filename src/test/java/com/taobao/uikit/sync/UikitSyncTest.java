/*
 * Binds the ui_bind_uikit layout to a ViewModel after registering sync handlers for Banner and
 * TRecyclerView. It checks that the views follow Screen's fields: banner pages from banners, the
 * list header from name, and rows from the observable items. Each change is only seen after
 * layout(), which runs posted work and then measures and lays out the root.
 */
package com.taobao.uikit.sync;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.mvvm.OBListField;
import com.alibaba.wireless.mvvm.binding.SyncManager;
import com.alibaba.wireless.mvvm.support.BindSupport;
import com.alibaba.wireless.mvvm.support.ViewModel;
import com.alibaba.wireless.weidian.R;
import com.taobao.uikit.component.Banner;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UikitSyncTest {

    public static class Row {
        String name;

        Row(String name) {
            this.name = name;
        }
    }

    /**
     * The values the asserts expect are name as the list header, banners as the banner pages, and
     * items as the rows below the header.
     */
    public static class Screen {
        String name = "header";
        ArrayList<Object> banners = new ArrayList<Object>(Arrays.asList(new Row("p1"), new Row("p2")));
        /**
         * Additions to this field reach the list on screen, as the "b" row shows.
         */
        OBListField items = new OBListField();
    }

    @Test
    public void bannerAndListFollowTheirFields() {
        // REGISTER is reached through the class, so these registrations outlast this test.
        SyncManager.REGISTER.register(Banner.class, new BannerSync());
        SyncManager.REGISTER.register(TRecyclerView.class, new TRecyclerViewSync());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewModel viewModel = new ViewModel();
        View root = BindSupport.instance().bind(activity, R.layout.ui_bind_uikit, viewModel);
        activity.setContentView(root);
        Screen screen = new Screen();
        // The items are filled before updateData, so the first layout already shows row "a".
        screen.items.set(new ArrayList<Object>(Arrays.asList(new Row("a"))));
        viewModel.updateData(screen);
        Banner banner = (Banner) root.findViewById(R.id.ui_bind_banner);
        TRecyclerView list = (TRecyclerView) root.findViewById(R.id.ui_bind_list);
        layout(root);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("p1", ((TextView) banner.getChildAt(0)).getText().toString());
        // The header sits at child 0 and rows follow, so row n appears at child n + 1.
        assertEquals("header", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());

        screen.items.add(new Row("b"));
        layout(root);
        // 3 children: the header plus rows "a" and "b".
        assertEquals(3, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());

        // a row moved by the list's adapter moves on screen, below the header
        Collections.swap(screen.items.get(), 0, 1);
        ((TRecyclerView.HeaderViewAdapter) list.getAdapter()).getWrappedAdapter().notifyItemMoved(0, 1);
        // The move is notified on the wrapped adapter in its own positions, 0 to 1, which land on
        // screen as children 1 and 2.
        layout(root);
        assertEquals("b", ((TextView) list.getChildAt(1)).getText().toString());
    }

    /**
     * Idles the main looper first so posted updates are applied, then measures and lays out at an
     * exact 480 × 800. RecyclerView creates its child views only during layout.
     */
    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
