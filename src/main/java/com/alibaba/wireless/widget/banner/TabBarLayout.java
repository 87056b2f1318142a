/*
 * Horizontally scrolling bar of text tabs built from a list of JSON tab models, with names and
 * icon URLs read under keys that subclasses can override. setTabList rebuilds the tabs in the
 * IcsLinearLayout row through the overridable addTab, then reselects the stored index. A click
 * runs mTabClickListener, then onResponseTabClick, then setCurrentItem, which marks one child
 * selected and calls animateToTab to scroll it to the centre after a post. onMeasure sets a tab
 * width cap that each TabView enforces in its own measure pass.
 */
package com.alibaba.wireless.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;

import java.util.List;

public class TabBarLayout extends HorizontalScrollView {
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Tag key for the last accepted click time, stored on the bar itself, so the one-second gate
     * is shared by all tabs.
     */
    private static final int CLICK_TIME = "click_time".hashCode();
    private Runnable mTabSelector;
    protected IcsLinearLayout mTabLayout;
    protected View.OnClickListener mTabClickListener;
    protected OnTabClickListener mOnTabClickCallback;
    /**
     * Read by TabView.onMeasure; -1 means no cap.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;
    protected ImageService imageService = ServiceManager.get(ImageService.class);
    private View.OnClickListener callback;

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    public TabBarLayout(Context context) {
        // Only this constructor installs the default listener; the two-argument one leaves
        // mTabClickListener null until resetOnTabClickListener is called.
        this(context, null);
        createOnTabClickListener();
    }

    protected String getTabNameKey(){
        return "tabName";
    }

    protected String getTabNormalIconKey(){
        return "tabTopIconUrl";
    }

    protected String getTabSelectedIconKey(){
        return "tabTopIconUrl1";
    }

    public TabBarLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createOnTabClickListener() {
        mTabClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                onResponseTabClick(view);
            }
        };
    }

    /**
     * Replaces the listener only for tabs added afterwards, because addTab hands each tab the
     * reference current at that time.
     */
    public void resetOnTabClickListener(final OnClickListener callback) {
        mTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within one second of the previous one are ignored
                long clickTime = System.currentTimeMillis();
                // With no tag yet the last time is 0, so the first click passes. A click at 5000
                // ms after one accepted at 4500 ms is dropped and not stored, so the gate still
                // counts from 4500.
                long lastClickTime = getTag(CLICK_TIME) == null ? 0 : (Long) getTag(CLICK_TIME);
                if (clickTime - lastClickTime >= 1000) {
                    setTag(CLICK_TIME, clickTime);
                    onResponseTabClick(view);
                    if (callback != null) {
                        callback.onClick(view);
                    }
                }else {
                    Log.d("TabBarLayout", "ignore click before action manager");
                }
            }
        };
    }

    public OnClickListener getTabClickListener() {
        return mTabClickListener;
    }

    protected void onResponseTabClick(View view) {
        // Assumes the clicked view is a TabView from this class's addTab; subclasses with other
        // item views override this method.
        TabBarLayout.TabView tabView = (TabBarLayout.TabView) view;
        int newSelected = tabView.getIndex();
        setCurrentItem(newSelected);
        if (mOnTabClickCallback != null) {
            mOnTabClickCallback.onTabClick(newSelected);
        }
    }

    public void setOnTabClickCallBackListener(OnTabClickListener listener) {
        mOnTabClickCallback = listener;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean isLocked;
        // An exact width turns on fillViewport, so the weighted tabs stretch to fill the bar
        // instead of wrapping their text.
        if (widthMode == MeasureSpec.EXACTLY) {
            isLocked = true;
        } else {
            isLocked = false;
        }

        setFillViewport(isLocked);
        int childCount = this.mTabLayout.getChildCount();
        // Caps apply only with two or more tabs and a bounded width: three or more get 40% each
        // (width 1000 gives 400), two get half.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                this.mMaxTabWidth = (int) ((float) MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
            } else {
                this.mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            this.mMaxTabWidth = -1;
        }
        int oldWidth = this.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = this.getMeasuredWidth();
        // When the exact width changed, the selected tab is re-centred against the new size.
        if (isLocked && oldWidth != newWidth) {
            this.setCurrentItem(this.mSelectedTabIndex);
        }
    }

    public void animateToTab(int position) {
        // The child is looked up now, but its position is read inside the Runnable after layout
        // has run; an earlier pending scroll is cancelled first.
        final View tabView = this.mTabLayout.getChildAt(position);
        if (this.mTabSelector != null) {
            this.removeCallbacks(this.mTabSelector);
        }

        this.mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 600, tab width 200 and bar width 1000 give 600 - (1000 -
                // 200) / 2 = 200.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                TabBarLayout.this.smoothScrollTo(scrollPos, 0);
                TabBarLayout.this.mTabSelector = null;
            }
        };
        this.post(this.mTabSelector);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending when the view was detached is posted again on reattach.
        if (this.mTabSelector != null) {
            this.post(this.mTabSelector);
        }

    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mTabSelector != null) {
            this.removeCallbacks(this.mTabSelector);
        }
    }

    protected void addTab(int index, CharSequence text, int iconResId, String... topIconUrls) {
        final TabBarLayout.TabView tabView = new TabBarLayout.TabView(this.getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.mTabClickListener);
        tabView.setText(text);

        // Only the first URL is used. setCompoundDrawables replaces all four sides, so an icon
        // that loads later also removes any left icon set below from iconResId.
        if(topIconUrls != null && topIconUrls.length > 0 && !TextUtils.isEmpty(topIconUrls[0])) {
            this.imageService.asynDownloadImageData(topIconUrls[0], new ImageDataListener() {
                @Override
                public void onResponse(byte[] data, boolean isImmediate) {
                    Bitmap image = ImageUtil.convertBytesToBitmap(data);
                    if (image != null) {
                        final Drawable drawable = new BitmapDrawable(image);
                        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                tabView.setCompoundDrawables(null, drawable, null, null);
                            }
                        });
                    }
                }
            });
        }

        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        this.mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
    }

    /**
     * A null list leaves the bar empty and the selection unchanged. An index at or past count is
     * pulled back to count - 1.
     */
    public void setTabList(List<JSONObject> tabModels) {
        this.mTabLayout.removeAllViews();
        if (tabModels != null) {
            // An empty list makes count 0, so the index below becomes -1 and no tab is selected.
            int count = tabModels.size();

            CharSequence title;
            for(int i = 0; i < count; ++i) {
                title = tabModels.get(i).getString(getTabNameKey());
                if (title == null) {
                    title = EMPTY_TITLE;
                }

                String topIconUrl = tabModels.get(i).getString(getTabNormalIconKey());
                String topIconUrl1 = tabModels.get(i).getString(getTabSelectedIconKey());
                this.addTab(i, title, 0, topIconUrl, topIconUrl1);
            }

            if (this.mSelectedTabIndex >= count) {
                this.mSelectedTabIndex = count - 1;
            }

            this.setCurrentItem(this.mSelectedTabIndex);
            this.requestLayout();
        }
    }

    public void setTabList(List<JSONObject> tabModels, int initialPosition) {
        this.setTabList(tabModels);
        // Runs after setTabList's own reselection, so initialPosition overrides the adjusted
        // index; it is not range-checked.
        this.setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        // Stored even when out of range; then no child matches, none is selected and nothing
        // scrolls.
        this.mSelectedTabIndex = item;
        int tabCount = this.mTabLayout.getChildCount();

        for(int i = 0; i < tabCount; ++i) {
            View child = this.mTabLayout.getChildAt(i);
            boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                this.animateToTab(item);
            }
        }

    }

    public int getCurrentItemPosition() {
        return this.mSelectedTabIndex;
    }

    /**
     * Valid only when the children are TabView instances from this class's addTab.
     */
    public TabBarLayout.TabView getTabViewByIndex(int index) {
        return (TabBarLayout.TabView) this.mTabLayout.getChildAt(index);
    }

    public int getTabTotalWidth(){
        // Measuring with UNSPECIFIED gives the row's natural width regardless of the bar, and
        // overwrites the row's measured size until the next layout pass.
        mTabLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return mTabLayout.getMeasuredWidth();
    }

    private class TabView extends TextView {
        private int mIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            this.setSingleLine(true);
            this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            this.setGravity(Gravity.CENTER);
            this.setBackgroundResource(R.drawable.vpi__tab_indicator);
            this.setPadding(Tools.dip2px(8), 0, Tools.dip2px(8), 0);
            this.setTextColor(getResources().
                    getColorStateList(R.color.common_tab_selector));
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // When the natural width exceeds the cap, a second measure at exactly the cap makes
            // the single-line text ellipsize in the middle.
            if (TabBarLayout.this.mMaxTabWidth > 0 && this.getMeasuredWidth() > TabBarLayout.this.mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(TabBarLayout.this.mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Receives the index of the clicked tab after setCurrentItem has run.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
