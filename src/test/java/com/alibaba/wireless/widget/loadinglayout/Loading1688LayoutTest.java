/*
 * Checks two loading widgets in a bare Robolectric activity. The loading layout is added to a
 * content frame and given the activity before showTitle and show. After that it reports
 * refreshing, has a title bar as its last child and shows the progress set on it; hide clears
 * refreshing and makes it GONE. The pull head is measured at a fixed width and pulled halfway,
 * then switched to refreshing. The test then steps the main looper until the head's first digit
 * image changes.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Loading1688LayoutTest {

    @Test
    public void loadingShowsWithTitleAndProgressThenHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        Loading1688Layout loading = new Loading1688Layout(activity);
        content.addView(loading);
        // The activity is passed in before showTitle(true) and show(), and a title bar then
        // appears as the last child.
        loading.setAcitivty(activity);
        loading.showTitle(true);
        loading.show();
        assertTrue(loading.isRefreshing());
        assertTrue(loading.getChildAt(loading.getChildCount() - 1) instanceof AlibabaTitleBarView);
        // Progress set after show() is read back unchanged, 40 in, 40 out, and the bar is visible
        // while loading.
        loading.setProgress(40);
        ProgressBar progress = (ProgressBar) loading.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        loading.hide();
        assertFalse(loading.isRefreshing());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pullHeadFillsItsDigitsAndRefreshes() {
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrLoading1688Head head = new PtrLoading1688Head(activity);
        activity.setContentView(head);
        // Width is fixed at 480 and height left unspecified, so getMeasuredHeight is the height
        // the head asks for; half of it gives a partial pull.
        head.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ImageView one = (ImageView) head.findViewById(R.id.loading1688_1);
        head.pulling(head.getMeasuredHeight() / 2);
        android.graphics.drawable.Drawable pulled = one.getDrawable();
        // While only pulled, the first digit holds a bitmap drawable, kept as the reference the
        // refreshing loop compares against.
        assertTrue(pulled instanceof android.graphics.drawable.BitmapDrawable);
        // The refreshing animation loops until reset, so the looper runs task by task.
        head.refreshing();
        // The cap of ten tasks keeps the loop finite; it stops early once the first image holds a
        // different drawable.
        for (int i = 0; i < 10 && one.getDrawable() == pulled; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotSame(pulled, one.getDrawable());
    }
}
