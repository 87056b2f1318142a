/*
 * Lays out a horizontal strip of TabViews inside a TabViewContainer that this scroll view wraps,
 * styled from the TabLayout attributes read once in the constructor. addTab adds a Tab record and
 * its view, and wires a click on the view to selectTab with the tab's index; the first tab added
 * is selected at once. selectTab keeps mSelected, the views' selected flags, the indicator and the
 * scroll position in step, then tells the listener. Mode and gravity act only through tabParams,
 * when a tab is added or when updateTabViews reapplies them, so changing them later needs that
 * call.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.dpl.component.tab.listener.IDPLTabLayout;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with a sliding indicator under the selected one: fixed (tabs share the width) when
 * they fit, else scrollable (TabViewContainer decides when measuring).
 */
public class DPLTabLayout extends HorizontalScrollView implements IDPLTabLayout {

    /** A tab: its title. */
    public static class Tab {
        public final CharSequence text;

        Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    final List<Tab> mTabs = new ArrayList<Tab>();
    final TabViewContainer mTabViewContainer;
    final int mTabHeight;
    final boolean mTabBottom;
    final boolean mTabFillViewPort = true;
    final boolean mDrawTopBottomLineEnable;
    final boolean mTabHasDivider;
    final Paint mTopBottomLinePaint = new Paint();
    final int mContentInsetStart = 0, mContentInsetEnd = 0;
    /** A view held beside the tabs (e.g. the "more" arrow), if any. */
    View mHoldComponent;
    ValueAnimator mIndicatorAnimator;
    private final ColorStateList mTextColors;
    private int mMode = MODE_FIXED, mGravity = GRAVITY_CENTER;
    /**
     * Index of the selected tab, or -1 before any tab exists; addTab uses the negative value to
     * select its first tab.
     */
    private int mSelected = -1;
    private OnTabSelectedListener mListener;

    public DPLTabLayout(Context context, AttributeSet attrs, int defStyleAttr, DPLTabComponent component) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to at least this view's width, so weighted fixed tabs can share
        // the whole row.
        setFillViewport(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Base_Widget_Design_DPLTabLayout);
        int indicatorColor = a.getColor(R.styleable.TabLayout_tabIndicatorColor, 0xffff7300);
        int textColor = a.getColor(R.styleable.TabLayout_tabTextColor, 0xff333333);
        int selectedColor = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, indicatorColor);
        mTabHeight = a.getDimensionPixelSize(R.styleable.TabLayout_tabHeight, DisplayUtil.dipToPixel(44));
        mTabBottom = a.getBoolean(R.styleable.TabLayout_tabBottom, false);
        mTabHasDivider = a.getBoolean(R.styleable.TabLayout_tabDivider, false);
        mDrawTopBottomLineEnable = a.getBoolean(R.styleable.TabLayout_tabLine, true);
        a.recycle();
        // The first matching state set wins: selected tabs get selectedColor and the empty set
        // matches every other state; with the two swapped, every title would get selectedColor.
        mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, textColor});
        mTopBottomLinePaint.setColor(getResources().getColor(R.color.NeutralColor_N1_5));
        mTabViewContainer = new TabViewContainer(context, this);
        mTabViewContainer.setSelectedIndicatorColor(indicatorColor);
        mTabViewContainer.setSelectedIndicatorHeight(DisplayUtil.dipToPixel(2));
        addView(mTabViewContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mTabHeight));
    }

    public void addTab(CharSequence text) {
        mTabs.add(new Tab(text));
        final TabView view = new TabView(getContext(), text, mTextColors);
        // Captured index; it equals the view's child index as long as tabs are added only here, in
        // order.
        final int position = mTabs.size() - 1;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        mTabViewContainer.addView(view, tabParams());
        // Only the first tab added triggers this, so a listener set before then hears
        // onTabSelected(0).
        if (mSelected < 0) {
            selectTab(0);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelected;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void selectTab(int position) {
        // Re-selecting the current tab or passing an out-of-range index does nothing, so the
        // listener is not told twice about the same tab.
        if (position == mSelected || position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelected = position;
        for (int i = 0; i < mTabViewContainer.getChildCount(); i++) {
            mTabViewContainer.getChildAt(i).setSelected(i == position);
        }
        // Before layout the children have no left or width yet, so the indicator is placed at once
        // and scrolling is skipped.
        if (mTabViewContainer.childrenNeedLayout()) {
            mTabViewContainer.setIndicatorPositionFromTabPosition(position, 0f);
        } else {
            mTabViewContainer.animateIndicatorToPosition(position, ANIMATION_DURATION);
            View tab = mTabViewContainer.getChildAt(position);
            // Centres the tab: left 300 and width 100 in a 400-wide view give 300 - 150 = 150;
            // negative results near the start are clamped by the scroll view.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    int getTabMode() {
        return mMode;
    }

    void setTabMode(int mode) {
        mMode = mode;
    }

    int getTabGravity() {
        return mGravity;
    }

    void setTabGravity(int gravity) {
        mGravity = gravity;
    }

    /** Space between tabs, counted into their total width. */
    int getTabMarginSize() {
        return 0;
    }

    private LinearLayout.LayoutParams tabParams() {
        // Fixed mode with fill gravity gives each tab width 0 and weight 1, so all tabs get equal
        // widths; any other pair keeps each tab at its content width.
        return mMode == MODE_FIXED && mGravity == GRAVITY_FILL
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void updateTabViews(boolean requestLayout) {
        for (int i = 0; i < mTabViewContainer.getChildCount(); i++) {
            mTabViewContainer.getChildAt(i).setLayoutParams(tabParams());
        }
        if (requestLayout) {
            mTabViewContainer.requestLayout();
        }
    }
}
