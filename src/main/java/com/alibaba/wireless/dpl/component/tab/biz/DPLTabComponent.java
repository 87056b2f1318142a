/*
 * Hosts either a rush-mode tab layout inflated from XML or a normal DPLTabLayout that fills the
 * row, chosen once in the constructor from the tabRush style attribute. In normal mode it draws a
 * 1dp line on its top or bottom edge after its children. Each layout pass also checks whether the
 * tab strip is wider than its viewport; if so, it adds a "more" arrow once. The arrow opens a
 * popup grid of the same tabs, and picking an item selects that tab and dismisses the popup. Saved
 * state carries only the superclass state.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.dpl.component.tab.pop.PopTabDragAdapter;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.draggrid.DragGrid;

/**
 * 选项卡组件
 *
 */
public class DPLTabComponent extends LinearLayout {

    // tab普通模式布局类
    private DPLTabLayout mDplTabLayout;
    // tab抢购模式布局类
    private DPLRushTabLayout mDplRushTabLayout;
    // 是否是抢购模式
    private boolean mTabRushType;
    // 用于处理popWindow的下拉菜单
    private PopupWindow mPopupWindow;
    /**
     * Created at most once by showArrowMore; once it is non-null, later layout passes stop adding
     * another arrow.
     */
    private View mArrowMoreContainer;
    /**
     * Set by initPopDisplayView, so it stays null until the arrow is clicked for the first time.
     */
    private View mPopDisplayShadow;

    public DPLTabComponent(Context context) {
        this(context, null);
    }

    public DPLTabComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLTabComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        // Values missing from both attrs and the theme fall back to the
        // Base_Widget_Design_DPLTabLayout style; mTabRushType stays false when tabRush is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, R.style.Base_Widget_Design_DPLTabLayout);
        // 是否为抢购模式
        if (a.hasValue(R.styleable.TabLayout_tabRush)) {
            mTabRushType = a.getBoolean(R.styleable.TabLayout_tabRush, false);
        }
        // The TypedArray goes back to the system pool here and must not be read afterwards.
        a.recycle();

        if (mTabRushType) {
            // Inflating with this as root attaches the layout and returns this view, so
            // findViewById searches this component's own children.
            View view = LayoutInflater.from(context).inflate(R.layout.dpl_tablayout_tab_rush, this);
            mDplRushTabLayout = (DPLRushTabLayout) view.findViewById(R.id.dpl_rush_tablayout);
        } else {
            mDplTabLayout = new DPLTabLayout(context, attrs, defStyleAttr, this);
            // Width 0 with weight 1 gives the tab layout all horizontal space left after other
            // children, such as the arrow added later.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(mDplTabLayout, lp);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the line lies over the children.
        drawTopOrBottomLine(canvas);
    }

    private void drawTopOrBottomLine(Canvas canvas) {
                // Rush mode never creates mDplTabLayout, so this guard is what keeps the fields
                // below from being read on null.
                if (!mTabRushType) {
            // With tabs at the bottom the line goes along the top edge, otherwise along the bottom
            // edge; it is always 1dp tall.
            if (mDplTabLayout.mTabBottom) {
                canvas.drawRect(0, 0, getRight(), DisplayUtil.dipToPixel(1), mDplTabLayout.mTopBottomLinePaint);
            } else {
                canvas.drawRect(0, getHeight() - DisplayUtil.dipToPixel(1), getRight(), getHeight(), mDplTabLayout.mTopBottomLinePaint);
            }
        }
    }

    /**
     * Returns null in rush mode, just as getDPLRushTabLayout returns null in normal mode.
     */
    public DPLTabLayout getDPLTabLayout() {
        return mDplTabLayout;
    }

    public DPLRushTabLayout getDPLRushTabLayout() {
        return mDplRushTabLayout;
    }

    /**
     * 显示pop按钮
     */
    public void showArrowMore() {
        // Runs on every onLayout; the null check limits this to one arrow, and rush mode never
        // gets one.
        if (mArrowMoreContainer == null && !mTabRushType) {
            // The arrow is added only when the tabs overflow and are not at the bottom. Example: a
            // 900px strip inside a 720px tab layout gets an arrow.
            if (mDplTabLayout.mTabViewContainer.getMeasuredWidth() > mDplTabLayout.getMeasuredWidth() && !mDplTabLayout.mTabBottom) {
                mArrowMoreContainer = LayoutInflater.from(getContext()).inflate(R.layout.dpl_tablayout_arrow_more, this, false);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mDplTabLayout.mTabHeight);
                addView(mArrowMoreContainer, lp);
                // 再次触发mDplTabLayout的measure/layout以处理重新设置tab模式
                mDplTabLayout.requestLayout();

                if (mArrowMoreContainer.getMeasuredWidth() == 0) {
                    // Measuring with two unspecified specs gives the arrow a width at once, before
                    // the next layout pass reaches it.
                    mArrowMoreContainer.measure(0, 0);
                }

                ImageView mTabArrowMore = (ImageView) mArrowMoreContainer.findViewById(R.id.tab_arrow_more);
                mTabArrowMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is built on the first click and reused on later clicks.
                        initPopDisplayView();
                        // 背景变灰
                        mPopupWindow.showAsDropDown(view, 0, -view.getHeight());
                        // The shadow fades in 300 ms after the popup is shown, on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPopDisplayShadow.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                                mPopDisplayShadow.setVisibility(View.VISIBLE);

                            }
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * Does nothing once mPopupWindow exists, so the grid adapter keeps the tab list it got on the
     * first call.
     */
    private void initPopDisplayView() {
        if (mPopupWindow == null) {
            // Initialize popupWindow view
            View viewPopDisplay = LayoutInflater.from(getContext()).inflate(R.layout.dpl_tablayout_tab_pop_display, null);
            // Listener for close button(shadow, up-arrow)
            final OnClickListener clickToDismissListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            };

            // Initialize drag grid
            final DragGrid dragGrid = (DragGrid) viewPopDisplay.findViewById(R.id.tab_draggrid_pop_display);
            // Dragging is turned off, so the grid only serves as a tab picker.
            dragGrid.setDragenable(false);

            // The adapter gets the tab layout and its mTabs list, so the grid shows the same tabs.
            PopTabDragAdapter dragAdapter = new PopTabDragAdapter(getContext(), mDplTabLayout, mDplTabLayout.mTabs);

            dragGrid.setAdapter(dragAdapter);

            dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid position is used directly as the tab index, so the adapter order
                    // must match mTabs.
                    mDplTabLayout.selectTab(i);
                    clickToDismissListener.onClick(view);
                }
            });
            mPopDisplayShadow = viewPopDisplay.findViewById(R.id.tab_shadow_pop_display);
            View imageArrow = viewPopDisplay.findViewById(R.id.tab_arrow_pop_display);

            // The shadow and the up-arrow both close the popup through the same listener.
            mPopDisplayShadow.setOnClickListener(clickToDismissListener);
            imageArrow.setOnClickListener(clickToDismissListener);

            mPopupWindow = new PopupWindow(viewPopDisplay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setFocusable() ，popupWindow会拦截全部输入事件，包括HOME和BACK键，将popupWindow的背景设置成setFocusable(true)，以便于HOME或BACK键让popupWindow消失
            mPopupWindow.setFocusable(true);
            // outSideTouchable 设置成false，则外面触摸是无效的
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setAnimationStyle(R.style.dpl_tablayout_pop_display_animation_style);
            // A fully transparent background, so only the inflated layout's own drawing shows.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
            // Every dismissal path, including the back key, hides the shadow, so the next show
            // starts hidden and fades in again.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopDisplayShadow.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the children are laid out because the overflow test reads their measured
        // widths.
        showArrowMore();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        return savedState;
    }

    /**
     * Has no fields of its own; it only carries the superclass state through a Parcel.
     */
    static class SavedState extends BaseSavedState {
        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
        }
    }

}
