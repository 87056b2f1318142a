/*
 * Shows a horizontally scrollable strip of two-line tabs built from a list of RushTab models. The
 * inner LinearLayout is padded by half the screen width on each side, so the first and last tabs
 * can scroll to the middle. setRushData stores the models, and notifyDataSetChanged rebuilds one
 * RushTabView per model. setCurrentItem marks the chosen view and posts a smooth scroll that
 * centers it. Drags scroll the strip by hand, and on release the tab nearest a fixed point is
 * chosen through onPageSelected, which also informs the OnSelectListener. setViewPager must come
 * before setRushData, because setCurrentItem throws while no ViewPager is set.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向拖动的抢购Tab,松手后吸附选中靠近中间的Tab
 */
public class DPLRushTabLayout extends HorizontalScrollView {

    private static final int INVALID_POINTER = -1;
    private final static String TAG = DPLRushTabLayout.class.getSimpleName();

    /**
     * Pending centering scroll, kept so a newer request can cancel it and so it can be re-posted
     * when the view is attached again.
     */
    private Runnable mTabSelector;

    /**
     * X of the last handled touch for the active pointer; drag deltas are measured from here.
     */
    private float mLastMotionX = -1;
    private int mTouchSlop;
    /**
     * Set once a move passes the slop and cleared on up or cancel.
     */
    private boolean mIsDragging;
    private int mActivePointerId = INVALID_POINTER;

    private ViewPager mViewPager;

    private LinearLayout mTabLayout;

    /**
     * Source models; the tab views are always rebuilt from this list.
     */
    private List<RushTab> mTabModels = new ArrayList<>();


    private int mSelectedTabIndex;
    private OnRushTabClickListener mOnRushTabClickListener;

    /**
     * One fifth of the measured width, rounded. Each RushTabView forces its width to this value,
     * and release snapping treats it as the tab width. It stays 0 until the first measure.
     */
    private int mMaxTabWidth;

    public DPLRushTabLayout(Context context) {
        this(context, null);
    }

    public DPLRushTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        mTabLayout = new LinearLayout(context);
        // Uses half the screen width, not half of this view's width.
        int halfWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        mTabLayout.setPadding(halfWidth, 0, halfWidth, 0);
        addView(mTabLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width spec of 1080 gives 1080 / 5 + 0.5 = 216.5, truncated to 216.
        mMaxTabWidth = (int) ((float) MeasureSpec.getSize(widthMeasureSpec) / 5f + .5f);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                final int oldWidth = getMeasuredWidth();
                final int newWidth = getMeasuredWidth();

                // A strip narrower than this view is remeasured to exactly the view width minus
                // padding.
                if (child.getMeasuredWidth() < newWidth) {
                    final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
                            .getLayoutParams();
                    final int childHeightMeasureSpec = getChildMeasureSpec(
                            heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                            lp.height);
                    final int childWidthMeasureSpec = MeasureSpec
                            .makeMeasureSpec(newWidth - getPaddingLeft()
                                            - getPaddingRight(),
                                    MeasureSpec.EXACTLY);
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }

                if (oldWidth != newWidth) {
                    // Recenter the tab display if we're at a new (scrollable)
                    // size.
                    onPageSelected(mSelectedTabIndex);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean b = false;
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int index = MotionEventCompat.getPointerId(ev, 0);
                mActivePointerId = index;
                mLastMotionX = ev.getX();
                b = false;
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                // Looking up the recorded pointer can throw when it is not in this event; the
                // exception is logged and the move is not intercepted.
                try {
                    final int activePointerId = mActivePointerId;
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float dx = x - mLastMotionX;
                    if (Math.abs(dx) > mTouchSlop) {
                        b = true;
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false, leaving the touch unconsumed, until the pager's adapter has pages.
        if (mViewPager == null || mViewPager.getAdapter() == null ||
                mViewPager.getAdapter().getCount() == 0) {
            // Do we have an adapter yet?? No
            return false;
        }
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mLastMotionX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int activePointerId = mActivePointerId;

                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                float x = MotionEventCompat.getX(ev, pointerIndex);
                float deltaX = x - mLastMotionX;

                // Until dragging starts, mLastMotionX stays at the down position, so the slop test
                // measures the total distance moved.
                if (!mIsDragging) {
                    if (Math.abs(deltaX) > mTouchSlop) {
                        mIsDragging = true;
                    }
                }

                if (mIsDragging) {
                    mLastMotionX = x;
                    // A rightward finger move gives a positive delta and a negative scroll, so the
                    // strip follows the finger.
                    smoothScrollBy((int) -deltaX, 0);
                }
                break;
            }
            // A newly placed finger becomes the active pointer.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                mLastMotionX = x;
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // When the active finger lifts, the other of the first two pointers takes over,
                // and the x value is rebased to avoid a jump.
                if (pointerId == mActivePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                mLastMotionX = MotionEventCompat.getX(ev,
                        MotionEventCompat.findPointerIndex(ev, mActivePointerId));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Every tab is width/5 wide, so a tab whose left edge sits at 2/5 of the width
                // spans 2/5 to 3/5 and is centered. center1 and center2 mark that span, and
                // outLength allows a third of a tab either way.
                float leftOfFirst = getWidth() * 2 / 5f;
                float rightOfLast = getWidth() * 3 / 5f;

                float center1 = leftOfFirst;
                float center2 = getWidth() * 3 / 5f;
                int outLength = mMaxTabWidth / 3;
                // Tabs are checked left to right, and a branch that breaks stops the search at
                // that tab.
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    RushTabView tab = (RushTabView) mTabLayout.getChildAt(i);
                    int left = tab.getLeft() - getScrollX();
                    // The first tab's left edge lies right of the 2/5 point, so the strip was
                    // pulled past its start and the first tab is chosen.
                    if (i == 0 && left > leftOfFirst) {
                        if (mSelectedTabIndex != i) {
                            onPageSelected(i);
                        } else {
                            animateToTab(i);
                        }
                        break;
                    } else if (i == mTabLayout.getChildCount() - 1
                            && left + mMaxTabWidth < rightOfLast) {
                        if (mSelectedTabIndex != i) {
                            onPageSelected(i);
                        } else {
                            animateToTab(i);
                        }
                        break;
                    } else if (left <= center1 + outLength && left >= center1 - outLength) {
                        // If this tab is already selected, it is only re-centered and no listener
                        // is told.
                        if (mSelectedTabIndex != tab.getIndex()) {
                            onPageSelected(tab.getIndex());
                        } else {
                            animateToTab(tab.getIndex());
                        }
                        break;
                    } else if (left < center1 - outLength && left >= center1 - mMaxTabWidth + outLength) {
                        int index = Math.min(mViewPager.getAdapter().getCount(), tab.getIndex() + 1);
                        if (mSelectedTabIndex != index) {
                            onPageSelected(index);
                        } else {
                            animateToTab(index);
                        }
                        break;
                    } else if (left > center1 + outLength && left <= center2 - outLength) {
                        int index = Math.max(0, tab.getIndex() - 1);
                        if (mSelectedTabIndex != index) {
                            onPageSelected(index);
                        } else {
                            animateToTab(index);
                        }
                    }
                }
                mIsDragging = false;
                mActivePointerId = INVALID_POINTER;
                // Ends any fake drag still running on the pager.
                if (mViewPager.isFakeDragging())
                    mViewPager.endFakeDrag();
                break;
            }
        }
        return true;
    }

    /**
     * Cancels any pending centering and posts a new one, so the offset is worked out after pending
     * layout has run.
     */
    public void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Scrolls so the tab's center meets the view's center. Example: left 540, tab
                // width 216 and view width 1080 give 540 - 432 = 108.
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;

                smoothScrollTo(scrollPos, 0);
                // Clearing the field keeps onAttachedToWindow from re-posting a scroll that has
                // already run.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts a centering that was removed when the view detached before it could run.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    private void addTab(int position, RushTab rushTab) {
        // The padding is in raw pixels; the zero-width, weight-1 params are replaced at measure
        // time by the forced mMaxTabWidth.
        RushTabView tabView = new RushTabView(getContext());
        tabView.setPadding(2, 0, 1, 0);
        // The position ties the view to its model; snapping and clicks read it back through
        // getIndex.
        tabView.mIndex = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setFirstTitle(rushTab.firstTitle);
        tabView.setSecondTitle(rushTab.secondTitle);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        mTabLayout.requestLayout();
    }

    /**
     * Selection through this method informs the OnSelectListener; calling setCurrentItem directly
     * does not.
     */
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.selectPage(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again does nothing; a pager without an adapter throws before
        // anything is stored.
        if (mViewPager != view) {
            final PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            mViewPager = view;
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        int count = mTabModels.size();
        for (int i = 0; i < count; i++) {
            RushTab tab = mTabModels.get(i);
            addTab(i, tab);
        }
        // When the list shrank, the selection is clamped to the last tab; an empty list leaves the
        // index unchanged.
        if (mSelectedTabIndex >= count && count > 0) {
            mSelectedTabIndex = count - 1;
        }
        // Throws when no ViewPager is set yet.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Same as {@link #setViewPager(ViewPager)}, but also selects the tab
     * at the given position.
     *
     * @param view         The {@link ViewPager} that this layout can be connected to.
     * @param initialPosition The tab that should initially be selected.
     */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after the rebuild, so it replaces any clamped index; the value is not
        // range-checked, and one outside the tabs leaves no view selected.
        setCurrentItem(initialPosition);

    }


    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been found.");
        }
        // Only the matching child is selected, and only that child gets a centering scroll.
        mSelectedTabIndex = item;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
        // Keeps the click listener in step, so the next tap on this tab counts as a reselect.
        oldSelected = item;
    }

    public void setOnRushTabClickListener(OnRushTabClickListener onRushTabClickListener) {
        this.mOnRushTabClickListener = onRushTabClickListener;
    }

    public int getCurrentItemPosition() {
        return mSelectedTabIndex;
    }

    public interface OnRushTabClickListener {

        void onRushTabClick(int position);

        void onRushTabReselected(int position);
    }

    private OnSelectListener mListener;

    /**
     * Last index seen by the click listener; both clicks and setCurrentItem update it.
     */
    private int oldSelected;

    public void setOnPageChangeListener(OnSelectListener listener) {
        mListener = listener;
    }

    public interface OnSelectListener {
        void selectPage(int position);
    }

    /**
     * Stacks a 14sp first title over a 10sp second title, and its width is forced to mMaxTabWidth.
     */
    private class RushTabView extends LinearLayout {

        private int mIndex;

        private TextView mFirstTitle, mSecondTitle;

        public RushTabView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // first title
            mFirstTitle = new TextView(context);
            mFirstTitle.setSingleLine(true);
            mFirstTitle.setGravity(Gravity.CENTER);
            mFirstTitle.setTextColor(Color.parseColor("#82858b"));
            mFirstTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mFirstTitle.setLayoutParams(params1);
            addView(mFirstTitle);
            // second title
            mSecondTitle = new TextView(context);
            mSecondTitle.setSingleLine(true);
            mSecondTitle.setGravity(Gravity.CENTER);
            mSecondTitle.setTextColor(Color.parseColor("#82858b"));
            mSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, DisplayUtil.dipToPixel(1), 0, 0);
            mSecondTitle.setLayoutParams(params2);
            addView(mSecondTitle);
        }

        public void setFirstTitle(String firstTitle) {
            mFirstTitle.setText(firstTitle);
        }

        public void setSecondTitle(String secondTitle) {
            mSecondTitle.setText(secondTitle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass measures at the natural width; once mMaxTabWidth is known, a second
            // pass fixes the width exactly.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mMaxTabWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        public int getIndex() {
            return mIndex;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mFirstTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 14);
            mFirstTitle.setTextColor(selected ? Color.parseColor("#ffffff") : Color.parseColor("#82858b"));
            mSecondTitle.setTextColor(selected ? Color.parseColor("#ffffff") : Color.parseColor("#82858b"));
        }

    }


    private final OnClickListener mTabClickListener = new OnClickListener() {

        // Tapping a different tab selects it through onPageSelected and reports onRushTabClick.
        // Tapping the last-selected tab only reports onRushTabReselected, with no re-centering.
        @Override
        public void onClick(View view) {
            RushTabView rushTabView = (RushTabView) view;
            int newSelected = rushTabView.getIndex();
            boolean reselected = oldSelected == newSelected;

            if (!reselected) {
                onPageSelected(newSelected);
            }

            if (mOnRushTabClickListener != null) {
                if (reselected) {
                    mOnRushTabClickListener.onRushTabReselected(newSelected);
                } else {
                    mOnRushTabClickListener.onRushTabClick(newSelected);
                }
            }
            oldSelected = newSelected;
        }

    };


    public static class RushTab {
        public String firstTitle;
        public String secondTitle;
    }

    public void setRushData(List<RushTab> tabList) {
        // A null list is ignored; otherwise the elements are copied into mTabModels, so later
        // changes to the caller's list do not affect the tabs until this method is called again.
        if (tabList != null) {
            mTabModels.clear();
            mTabModels.addAll(tabList);
            notifyDataSetChanged();
        }
    }
}
