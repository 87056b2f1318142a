/*
 * Lays out the row of tab views and draws the selection indicator, the dividers between tabs and
 * an optional top or bottom line, using flags and paints from the parent DPLTabLayout. The
 * indicator's place comes from the selected index plus a fractional offset. That value is either
 * set directly through setIndicatorPositionFromTabPosition or tweened by
 * animateIndicatorToPosition, and onLayout recomputes it or restarts the running tween. When the
 * width is exact and the parent's mTabFillViewPort is set, onMeasure chooses between tab mode 0
 * and 1, and in mode 1 with gravity 1 it rewrites the child widths to fill the available width. A
 * main-looper handler clears mRedoMeasureChildDone one second after a measure pass that changed
 * nothing, so natural tab widths are measured again later.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.dpl.component.tab.listener.IDPLTabLayout;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.SafeHandler;

/**
 * selectIndicator显示在此类
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabViewContainer extends LinearLayout implements IDPLTabLayout {

    /**
     * The owning tab layout; it supplies the mode, gravity, margins, paints and drawing flags this
     * view reads.
     */
    private DPLTabLayout mParent;

    //Selected
    private int mSelectedPosition = -1;
    /**
     * Fraction from 0 to 1 of the way from mSelectedPosition toward the next tab.
     */
    private float mSelectionOffset;
    private int mSelectedIndicatorHeight;
    private final Paint mSelectedIndicatorPaint;
    private final Paint mDividerPaint;

    //Indicators
    private int mIndicatorLeft = -1;
    /**
     * When both are -1 there is no indicator, and dispatchDraw skips it.
     */
    private int mIndicatorRight = -1;

    // Animations
    private ValueAnimator mCurrentAnimator;
    /**
     * True once the natural child widths have been measured; later passes reuse them until the
     * handler clears this flag.
     */
    private boolean mRedoMeasureChildDone;

    /**
     * Message 0 is the only one sent; it only resets the re-measure flag.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mRedoMeasureChildDone = false;
        }
    };

    TabViewContainer(Context context, DPLTabLayout parent) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        mParent = parent;
        mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setColor(getResources().getColor(R.color.NeutralColor_N1_5));
    }

    void setSelectedIndicatorColor(int color) {
        if (mSelectedIndicatorPaint.getColor() != color) {
            mSelectedIndicatorPaint.setColor(color);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    void setSelectedIndicatorHeight(int height) {
        if (mSelectedIndicatorHeight != height) {
            mSelectedIndicatorHeight = height;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Returns true if any child has not been laid out yet, including GONE children, whose width
     * stays 0.
     */
    boolean childrenNeedLayout() {
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            if (child.getWidth() <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: position 2 with offset 0.25 puts the indicator a quarter of the way from tab 2 to
     * tab 3.
     */
    void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        updateIndicatorPosition();
    }

    float getIndicatorPosition() {
        // Example: index 2 with offset 0.25 returns 2.25.
        return mSelectedPosition + mSelectionOffset;
    }

    /**
     * 获取 最大 tab的长度
     */
    int getLargestTabWidth() {
        // Uses the measured widths without re-measuring; children that are not visible count as 0.
        int count = getChildCount();
        int max = 0;
        int[] array = getChildTabWidthArray();
        for (int i = 0, z = count; i < z; i++) {
            max = Math.max(max, array[i]);
        }
        return max;
    }

    /**
     * 获取每个tab的长度
     */
    int[] getChildTabWidthArray() {
        return getChildTabWidthArray(false);
    }

    int[] getChildTabWidthArray(boolean measure) {
        int count = getChildCount();
        int[] array = new int[count];
        for (int i = 0, z = count; i < z; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (measure) {
                    // Measures with an unspecified width and the current exact height, so the
                    // array holds natural widths rather than widths set by earlier layout params;
                    // children that are not visible keep 0.
                    child.measure(0, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                array[i] = child.getMeasuredWidth();
            }
        }
        return array;
    }

    /**
     * 获取子控件总长度，包含了子控件之间的间距
     */
    int getChildTabTotalWidth(boolean measure) {
        // Adds the margin once per child, including hidden children and the last one. Example:
        // widths 100, 120 and 80 with a margin of 10 give 330.
        int total = 0;
        int count = getChildCount();
        int[] childArray = getChildTabWidthArray(measure);
        for (int i = 0, z = count; i < z; i++) {
            total += childArray[i];
            total += mParent.getTabMarginSize();
        }
        return total;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Cancels a pending reset so the flag cannot change during this pass.
        handler.removeMessages(0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only an exact width, such as match_parent or a fixed size, gets the fill logic; other
        // specs keep the default measure.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        int tabViewContainerWidth = 0;

        //获取内容宽
        ViewParent viewParent = getParent();
        // Walks up to the nearest DPLTabLayout; if there is none the width stays 0, which turns
        // off the fill branches below.
        while (viewParent != null) {
            if (viewParent instanceof DPLTabLayout) {
                break;
            } else {
                viewParent = viewParent.getParent();
            }
        }
        if (viewParent != null) {
            DPLTabLayout tab = (DPLTabLayout) viewParent;
            tabViewContainerWidth = tab.getMeasuredWidth() - tab.mContentInsetStart - tab.mContentInsetEnd;
        }

        //获取tabs总长度，子tab之间加上分割线
        int tabTotalWidth = getChildTabTotalWidth(!mRedoMeasureChildDone);
        mRedoMeasureChildDone = true;

        // Example: an available width of 600 with tabs totalling 450 selects mode 1 and gravity 1;
        // a total of 700 selects mode 0 and gravity 0.
        if (tabViewContainerWidth > 0 && mParent.mTabFillViewPort) {
            if (tabTotalWidth <= tabViewContainerWidth) {
                // 在设置成mTabFillViewPort需要切换tab模式和对齐模式
                mParent.setTabMode(1);
                mParent.setTabGravity(1);
            } else {
                // 当子视图总宽度大于父视图，running走到这里
                mParent.setTabMode(0);
                mParent.setTabGravity(0);
                // Measures again with an unspecified width, so the container takes its natural
                // width; if onMeasure runs for this spec it stops at the EXACTLY check.
                measure(0, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

        // 获取最大子控件长度
        if (mParent.getTabMode() == 1 && mParent.getTabGravity() == 1) {
            int largestTabWidth = getLargestTabWidth();
            // No width has been measured yet, so there is nothing to distribute.
            if (largestTabWidth <= 0) {
                return;
            }

            int childCount = getChildCount();

            if (tabViewContainerWidth > 0 && mParent.mTabFillViewPort) {
                // Example: 600 across 4 tabs gives 150, which replaces a largest width of 120.
                final int scaledTabWidth = tabViewContainerWidth / childCount;
                largestTabWidth = Math.max(scaledTabWidth, largestTabWidth);
            }

            boolean remeasure = false;

            // Equal widths fit, for example 4 × 150 = 600, so every tab gets the same fixed width
            // with weight 0.
            if (largestTabWidth * childCount <= tabViewContainerWidth) {
                // 按最大宽度均分不超出父控件，running走到这里
                for (int i = 0, z = childCount; i < z; i++) {
                    LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                    // Remeasure is flagged only when a layout param really changes.
                    if (lp.width != largestTabWidth || lp.weight != 0) {
                        lp.width = largestTabWidth;
                        lp.weight = 0;
                        remeasure = true;
                    }
                }
            } else {
                // 按最大宽度均分超出父控件

                //重置mTabGravity
                if (tabViewContainerWidth < tabTotalWidth) {
                    mParent.setTabMode(0);
                    mParent.setTabGravity(0);
                    mParent.updateTabViews(false);
                    remeasure = true;
                } else {
                    int[] childArray = getChildTabWidthArray();
                    // Spreads the spare width. Example: 600 available, a total of 560 and 3 tabs
                    // leave 40, so each tab gets 13 and the remainder of 1 goes to a widest tab.
                    int restWidth = tabViewContainerWidth - tabTotalWidth;
                    int average = restWidth % childCount;
                    int addition = restWidth / childCount;
                    for (int i = 0; i < childArray.length; i++) {
                        // The remainder is added only to the first tab whose width equals the
                        // largest.
                        if (childArray[i] == largestTabWidth) {
                            if (average != 0) {
                                childArray[i] += average;
                                average = 0;
                            }
                        }
                        childArray[i] += addition;
                    }

                    for (int i = 0, z = childCount; i < z; i++) {
                        LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                        if (lp.width != childArray[i] || lp.weight != 0) {
                            lp.width = childArray[i];
                            lp.weight = 0;
                            remeasure = true;
                        }
                    }
                }
            }
            // Runs the default measure again so the new widths apply; otherwise the flag reset is
            // scheduled one second later.
            if (remeasure) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // When a layout happens mid-tween, the tween is cancelled and restarted toward the same
        // target for the time left. The cancel listener has already stored that target in
        // mSelectedPosition. Example: 300 ms at an animated value of 0.4 restarts with 180 ms.
        if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
            // 动画
            mCurrentAnimator.cancel();
            final long duration = mCurrentAnimator.getDuration();
            animateIndicatorToPosition(mSelectedPosition, Math.round((1f - (Float) mCurrentAnimator.getAnimatedValue()) * duration));
        } else {
            updateIndicatorPosition();
        }
    }

    private void updateIndicatorPosition() {
        // getChildAt returns null for -1 or an index out of range, which gives -1/-1 and hides the
        // indicator.
        final View selectedTitle = getChildAt(mSelectedPosition);
        int left, right;

        // 底部线的两边比滚动视图两边长多少
        int offsetSlide = getResources().getDimensionPixelSize(R.dimen.gap_s1);

        if (selectedTitle != null && selectedTitle.getWidth() > 0) {
            // The text bounds are relative to the tab, so the tab's left is added; every child is
            // assumed to be a TabView.
            left = selectedTitle.getLeft() + ((TabView) selectedTitle).mTextView.getLeft() - offsetSlide;
            right = selectedTitle.getLeft() + ((TabView) selectedTitle).mTextView.getRight() + offsetSlide;

            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                // 根据 mSelectionOffset 滚动渐变 indicator
                final View nextTitle = getChildAt(mSelectedPosition + 1);
                final float mSelectionOffset = this.mSelectionOffset;
                // Linear blend toward the next tab. Example: offset 0.25, current left 100 and
                // next left 300 give 150.
                left = (int) (mSelectionOffset * (nextTitle.getLeft() + ((TabView) nextTitle).mTextView.getLeft() - offsetSlide) + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * (nextTitle.getLeft() + ((TabView) nextTitle).mTextView.getRight() + offsetSlide) + (1.0f - mSelectionOffset) * right);
            }
        } else {
            left = right = -1;
        }

        setIndicatorPosition(left, right);
    }

    private void setIndicatorPosition(int left, int right) {
        // Redraws only when an edge actually moves.
        if (left != mIndicatorLeft || right != mIndicatorRight) {
            // If the indicator's left/right has changed, invalidate
            mIndicatorLeft = left;
            mIndicatorRight = right;
            ViewCompat.postInvalidateOnAnimation(TabViewContainer.this);
        }
    }

    //切换 mSelectedPosition
    void animateIndicatorToPosition(final int position, int duration) {
        final boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        final int startLeft;
        final int startRight;
        final int targetLeft;
        final int targetRight;

        // position must be a valid child index, because targetView is used without a null check.
        final View targetView = getChildAt(position);

        int offsetSlide = getResources().getDimensionPixelSize(R.dimen.gap_s1);

        targetLeft = targetView.getLeft() + ((TabView) targetView).mTextView.getLeft() - offsetSlide;
        targetRight = targetView.getLeft() + ((TabView) targetView).mTextView.getRight() + offsetSlide;

        // For the same tab or a neighbour, the tween starts from the indicator's current edges.
        if (Math.abs(position - mSelectedPosition) <= 1) {
            // The target tab is close. We only need to tween
            startLeft = mIndicatorLeft;
            startRight = mIndicatorRight;
        } else {
            // The target tab is not close. We'll skip some tabs
            // which are offscreen
            final int offset = DisplayUtil.dipToPixel(24);
            if (position < mSelectedPosition) {
                if (isRtl) {
                    startLeft = startRight = targetLeft - offset;
                } else {
                    startLeft = startRight = targetRight + offset;
                }
            } else {
                if (isRtl) {
                    startLeft = startRight = targetRight + offset;
                } else {
                    startLeft = startRight = targetLeft - offset;
                }
            }
        }

        // If the indicator is already at the target, no animator runs and mSelectedPosition is not
        // updated here.
        if (startLeft != targetLeft || startRight != targetRight) {
            // Also stored in the parent's mIndicatorAnimator, so the parent can reach it.
            ValueAnimator animator = mParent.mIndicatorAnimator = new ValueAnimator();

            final IntEvaluator evaluator = new IntEvaluator();
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(duration);
            // Runs from 0 to 1; IntEvaluator turns each fraction into pixel edges between the
            // start and the target.
            animator.setFloatValues(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    final float fraction = (Float) animator.getAnimatedValue();

                    setIndicatorPosition(
                            evaluator.evaluate(fraction, startLeft, targetLeft),
                            evaluator.evaluate(fraction, startRight, targetRight)
                    );
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Both end and cancel store the target, so later updates and the restart in
                    // onLayout use it.
                    mSelectedPosition = position;
                    mSelectionOffset = 0f;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    mSelectedPosition = position;
                    mSelectionOffset = 0f;
                }
            });

            animator.start();

            // Kept so onLayout can tell whether a tween is running.
            mCurrentAnimator = animator;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 绘制顶部或底部水平线
        if (mParent.mDrawTopBottomLineEnable) {
            // With tabs at the bottom the line goes on the top edge, otherwise on the bottom edge.
            if (mParent.mTabBottom) {
                canvas.drawRect(0, 0, getRight(), DisplayUtil.dipToPixel(1), mParent.mTopBottomLinePaint);
            } else {
                canvas.drawRect(0, getHeight() - DisplayUtil.dipToPixel(1), getRight(), getHeight(), mParent.mTopBottomLinePaint);
            }
        }

        //绘制选中移动的滑块
        if (mSelectedIndicatorHeight > 0 && mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
            int offset = 0;
            //如果有折线，选中的indicator上移 1
            if (mParent.mHoldComponent != null || mParent.mDrawTopBottomLineEnable) {
                offset = DisplayUtil.dipToPixel(1);
            }

            canvas.drawRect(mIndicatorLeft, getHeight() - mSelectedIndicatorHeight - offset, mIndicatorRight, getHeight() - offset, mSelectedIndicatorPaint);
        }

        //绘制分割线
        if (getChildCount() >= 2 && mParent.mTabHasDivider) {
            // Each divider is gap_s4 tall and centred vertically. Example: a 48px tab with a 16px
            // divider leaves 16px above and below. It is 2px wide on each tab's right edge and is
            // not drawn after the last tab.
            int tabHeight = getResources().getDimensionPixelSize(R.dimen.gap_s4);
            for (int i = 0; i < getChildCount() - 1; i++) {
                View tabView = getChildAt(i);
                int divider_h = tabView.getHeight();
                int top_bottom = (divider_h - tabHeight) / 2;
                canvas.drawRect(tabView.getRight() - 1, tabView.getTop() + top_bottom, tabView.getRight() + 1, tabView.getBottom() - top_bottom, mDividerPaint);
            }
        }

    }
}
