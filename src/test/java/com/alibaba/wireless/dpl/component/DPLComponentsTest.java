/*
 * Robolectric tests of DPL widgets: the countdown with its end listener, the solid progress bar's
 * drawn share, rush tabs bound to a ViewPager with page, click and reselect callbacks, and the tab
 * component, which selects by click and from its all-tabs popup. digits reads the text a widget
 * shows by joining the text of every TextView in its tree. Each test builds its own activity and
 * widgets from attribute sets, so the tests share no widget state.
 */
package com.alibaba.wireless.dpl.component;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.dpl.component.countdown.DPLCountDownComponent;
import com.alibaba.wireless.dpl.component.progressbar.DPLProgressBarComponent;
import com.alibaba.wireless.dpl.component.tab.biz.DPLRushTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabComponent;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.progressbar.biz.SolidProgressBar;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DPLComponentsTest {

    @Before
    public void setUp() {
        // Runs before each test, so any code that reads the application through AppUtil gets
        // Robolectric's.
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first in child order: a TextView gives its text, a group gives its children's text
     * joined, and any other view gives "".
     */
    private static String digits(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(digits(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void countDownShowsTimeLeftAndEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The timeTextColor attribute is checked at the end of this block on the first child of
        // the first child.
        DPLCountDownComponent countDown = new DPLCountDownComponent(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.timeTextColor, "#ff00ff00").build());
        // An array, so that the anonymous listener can set it while the local stays effectively
        // final.
        final boolean[] ended = {false};
        countDown.setListener(new DPLCountDownComponent.CountDownTimerListener() {
            @Override
            public void onTimerDidEnd() {
                ended[0] = true;
            }
        });
        activity.setContentView(countDown);
        // 3600 + 120 + 3 = 3723 s, which is 1 h, 2 min and 3 s, i.e. "01:02:03". The extra 500 ms
        // keeps the whole seconds at 3723 even if a few ms pass before setEndTime.
        long end = System.currentTimeMillis() + (3600 + 120 + 3) * 1000L + 500;
        countDown.setEndTime(end);
        assertEquals("01:02:03", digits(countDown));
        assertEquals(0xff00ff00, ((TextView) ((ViewGroup) countDown.getChildAt(0)).getChildAt(0)).getCurrentTextColor());

        // The real sleep moves the wall clock on; idleFor then runs the looper's pending tick.
        Thread.sleep(1000);
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the tick shows the seconds left at the moment it ran, which a slow machine may put a second later
        List<String> shownAtTick = new ArrayList<String>();
        // Every whole-seconds value from now back to the start of the idle is accepted. For
        // example, with 3722.5 s left before the idle and 3721.8 s now, the list is 3721 and 3722,
        // i.e. "01:02:01" and "01:02:02".
        for (long left = (end - System.currentTimeMillis()) / 1000; left <= (end - before) / 1000; left++) {
            shownAtTick.add(String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        }
        assertTrue(digits(countDown) + " not in " + shownAtTick, shownAtTick.contains(digits(countDown)));

        // An end time in the past must fire onTimerDidEnd during setEndTime itself, since the
        // check follows without idling the looper.
        countDown.setEndTime(System.currentTimeMillis() - 1000);
        assertTrue(ended[0]);
    }

    @Test
    public void progressBarDrawsItsShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 100 × 20 px in blue, so each pixel column is one percent of the bar.
        DPLProgressBarComponent component = new DPLProgressBarComponent(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressWidth, "100px").addAttribute(R.attr.progressHeight, "20px")
                .addAttribute(R.attr.progressColor, "#ff0000ff").build());
        activity.setContentView(component);
        SolidProgressBar bar = component.getSolidProgressBar();
        bar.setMax(100);
        bar.setProgress(30);
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        // Twenty 100 ms steps, two seconds of looper time, let any animation of the fill finish
        // before the pixels are read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bar.draw(new Canvas(bitmap));
        }
        assertEquals(30, bar.getProgress());
        // x = 20 lies in the first 30 px, which at 30 of 100 is filled; x = 60 lies in the
        // unfilled part, drawn in 0xffe5e5e5.
        assertEquals(0xff0000ff, bitmap.getPixel(20, 10));
        assertEquals(0xffe5e5e5, bitmap.getPixel(60, 10));
    }

    @Test
    public void rushTabsSwitchPagesAndTellClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the page count matters to the tabs; the pager is never laid out.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        DPLRushTabLayout tabs = new DPLRushTabLayout(activity);
        List<DPLRushTabLayout.RushTab> models = new ArrayList<DPLRushTabLayout.RushTab>();
        // Each tab shows its first title followed by its second, so the second tab reads "14:00"
        // plus the shared second title.
        for (String title : new String[]{"10:00", "14:00"}) {
            DPLRushTabLayout.RushTab tab = new DPLRushTabLayout.RushTab();
            tab.firstTitle = title;
            tab.secondTitle = "抢购中";
            models.add(tab);
        }
        tabs.setViewPager(pager);
        tabs.setRushData(models);
        final List<String> told = new ArrayList<String>();
        tabs.setOnPageChangeListener(new DPLRushTabLayout.OnSelectListener() {
            @Override
            public void selectPage(int position) {
                told.add("page" + position);
            }
        });
        tabs.setOnRushTabClickListener(new DPLRushTabLayout.OnRushTabClickListener() {
            @Override
            public void onRushTabClick(int position) {
                told.add("click" + position);
            }

            @Override
            public void onRushTabReselected(int position) {
                told.add("again" + position);
            }
        });
        // The first child holds one view per tab, in order.
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        assertEquals("14:00抢购中", digits(row.getChildAt(1)));
        // The first click selects page 1, reported as "page1" and then "click1". The second click
        // hits the tab that is already selected, so only "again1" follows, with no new page event.
        row.getChildAt(1).performClick();
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList("page1", "click1", "again1"), told);
        assertEquals(1, tabs.getCurrentItemPosition());
        assertTrue(row.getChildAt(1).isSelected());
    }

    @Test
    public void tabsSelectByClickAndFromTheAllTabsPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the tab height is set, so the plain tab layout is built, not the rush one.
        DPLTabComponent component = new DPLTabComponent(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabHeight, "40px").build());
        activity.setContentView(component);
        DPLTabLayout tabs = component.getDPLTabLayout();
        final List<Integer> selected = new ArrayList<Integer>();
        tabs.setOnTabSelectedListener(new DPLTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selected.add(position);
            }
        });
        // Twelve tabs; the measure and layout below give them real bounds in a 300 × 40 px area
        // before they are clicked.
        for (int i = 0; i < 12; i++) {
            tabs.addTab("分类" + i);
        }
        component.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        component.layout(0, 0, 300, 40);
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        row.getChildAt(2).performClick();
        // The leading 0 in selected further down comes from the layout selecting the first tab as
        // tabs are added, reported through the listener set beforehand.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(row.getChildAt(2).isSelected());

        // The arrow opens a popup whose grid lists all 12 tabs. Clicking item 7 there selects tab
        // 7 and must dismiss the popup.
        component.findViewById(R.id.tab_arrow_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.tab_draggrid_pop_display);
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 7, 7);
        assertEquals(Arrays.asList(0, 2, 7), selected);
        assertFalse(popup.isShowing());

        // With tabRush true the component builds the rush layout instead of the plain one, so only
        // getDPLRushTabLayout returns a view.
        DPLTabComponent rush = new DPLTabComponent(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabRush, "true").build());
        assertTrue(rush.getDPLRushTabLayout() != null && rush.getDPLTabLayout() == null);
    }
}
