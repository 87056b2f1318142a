/*
 * Arranges child views either in a fixed-column grid or, in non-standard mode, in a left-to-right
 * flow that wraps at a width derived from the screen, optionally stopping after a maximum number
 * of rows. onMeasure measures every child with an unspecified spec, records the tallest child and
 * the average width, and calls getTotalHeight to count rows; in flow mode that call also finds the
 * widest row and the index where wrapping was cut off. onLayout then reuses these shared fields:
 * the grid path first re-measures children to column widths through requestChildViewLayout, which
 * may also rewrite the horizontal gap, while the flow path stops at the recorded break index.
 * Children can be supplied by a NestListView.Adapter, whose change notifications rebuild every
 * child view.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.mvvm.view.NestListView;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.Observable;
import java.util.Observer;

public class GridLayout extends ViewGroup {
    /**
     * Fired at the end of every row count in getTotalHeight, passing the configured row limit and
     * the current break index, which stays -1 when nothing was cut.
     */
    public interface GridLayoutOnMeasureListener {
        void onMeasureCompleted(int maxRow, int position);
    }

    /**
     * Fired at the end of each onLayout pass; position is -1 unless the flow path hit the row
     * limit during that same pass.
     */
    public interface GridLayoutOnLayoutListener {
        void onLayoutCompleted(int position);
    }


    private static final int HORIZONTAL_SPACE_DEFAULT = 0;
    private int mVerticalSpace = 0;
    private int mHorizontalSpace;
    private int mRowNum = 3; //列数
    private boolean mIsSpace = false; //需要将行内各个子元素均分，则TRUE；否则行内剩余的空间会放到父容器右边
    private boolean mIsStandard = true; // 控制是标准或非标准GridLayout 标准即全部展开 非标准即收缩
    private int mZMaxRowWidth = 0; //非标准情况下的自适应宽度
    /**
     * Height of the tallest child, recomputed on every measure; every row is given this height, so
     * a single tall child makes all rows that tall.
     */
    private int maxHeight = 0;
    private int[] mExtraMarginArray = new int[2];  //需要另外扣除的margin宽度值
    private int[] mExtraPaddingArray = new int[2];  //需要另外扣除的padding宽度值


    private boolean isWrap;
    private int mAvgWidth; //子元素的平均宽度

    private int mBreakPosition = -1; //折行的Position
    private int mMaxRow; //传入的最大行数
    private int mTotalRowCount; //总共的折行数

    private GridLayoutOnLayoutListener mGridLayoutOnLayoutListener;
    private GridLayoutOnMeasureListener mGridLayoutOnMeasureListener;


    public GridLayout(Context context) {
        this(context, null);

    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
        if (mTypedArray.hasValue(R.styleable.GridLayout_uik_grid_wrap)) {
            isWrap = mTypedArray.getBoolean(R.styleable.GridLayout_uik_grid_wrap, false);
        }
        if (mTypedArray.hasValue(R.styleable.GridLayout_uik_grid_space)) {
            mIsSpace = mTypedArray.getBoolean(R.styleable.GridLayout_uik_grid_space, false);
        }
        if (mTypedArray.hasValue(R.styleable.GridLayout_uik_grid_standard)) {
            mIsStandard = mTypedArray.getBoolean(R.styleable.GridLayout_uik_grid_standard, true);
        }
    }

    public void setOnLayoutListener(GridLayoutOnLayoutListener listener) {
        mGridLayoutOnLayoutListener = listener;
    }

    public void setOnMeasureListener(GridLayoutOnMeasureListener listener) {
        mGridLayoutOnMeasureListener = listener;
    }

    public void setHorizontalSpace(int space) {
        this.mHorizontalSpace = space;
        // Setting a gap also switches on space distribution, and the layout request comes from
        // setSpace.
        this.setSpace(true);
    }

    public void setVerticalSpace(int space) {
        this.mVerticalSpace = space;
        requestLayout();
    }

    public void setStandard(boolean isStandard) {
        this.mIsStandard = isStandard;
        requestLayout();
    }

    public void setSpace(boolean isSpace) {
        this.mIsSpace = isSpace;
        requestLayout();
    }

    public void setRowNum(int rowNum) {
        this.mRowNum = rowNum;
        requestLayout();
    }

    public void setWrapFlag() {
        isWrap = true;
    }

    /**
     * No relayout is requested here; the limit takes effect on the next measure, and 0 means no
     * limit.
     */
    public void setMaxRow(int maxRow) {
        this.mMaxRow = maxRow;
    }

    public int getMaxRow() {
        return mMaxRow;
    }

    public int getTotalRowCount() {
        return mTotalRowCount;
    }

    public int getBreakPosition() {
        return mBreakPosition;
    }

    public boolean hasBeenBreaked() {
        return mBreakPosition != -1;
    }

    public void setExtraMarginArray(int[] array) {
        // getViewWidth reads indexes 0 and 1 of this array and of the padding array, so any array
        // passed here needs at least two entries.
        this.mExtraMarginArray = array;
    }

    public void setExtraPaddingArray(int[] array) {
        this.mExtraPaddingArray = array;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int width = 0;
            int height;
            maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                int w = 0;
                int h = 0;
                // Both specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so each child
                // reports its natural size.
                getChildAt(i).measure(w, h);
                w = getChildAt(i).getLayoutParams().width > 0 ? getChildAt(i).getLayoutParams().width : getChildAt(i).getMeasuredWidth();
                h = getChildAt(i).getLayoutParams().height > 0 ? getChildAt(i).getLayoutParams().height : getChildAt(i).getMeasuredHeight();
                maxHeight = Math.max(maxHeight, h);
                width += w;
            }
            // Integer division: widths 100, 100 and 101 give an average of 100. The grid path uses
            // this average to predict the width of a full row.
            mAvgWidth = width / getChildCount();
            height = getTotalHeight() + getPaddingTop() + getPaddingBottom();
            if (!isWrap) {
                setMeasuredDimension(widthMeasureSpec, height);
            } else {
                // In wrap mode the width shrinks to the widest flow row unless that row is wider
                // than the screen.
                widthMeasureSpec = mZMaxRowWidth <= DisplayUtil.getScreenWidth() ? mZMaxRowWidth : widthMeasureSpec;
                setMeasuredDimension(widthMeasureSpec, height);
            }

        }

    }

    /**
     * Width available to a flow row: screen width minus this view's own left and right margins,
     * the extra margins, its padding and the extra padding. The layout params must be
     * MarginLayoutParams, or the cast throws.
     */
    private int getViewWidth() {
        int viewWidth = DisplayUtil.getScreenWidth();
        int extraLeftMagin = mExtraMarginArray[0];
        int extraRightMargin = mExtraMarginArray[1];
        int LeftMargin = ((MarginLayoutParams) (MarginLayoutParams) this.getLayoutParams()).leftMargin;
        int RightMargin = ((MarginLayoutParams) (MarginLayoutParams) this.getLayoutParams()).rightMargin;

        int extraLeftPadding = mExtraPaddingArray[0];
        int extraRighPadding = mExtraPaddingArray[1];
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        viewWidth = viewWidth - LeftMargin - RightMargin - extraLeftMagin - extraRightMargin - paddingLeft - paddingRight - extraLeftPadding - extraRighPadding;
        return viewWidth;
    }

    private int getTotalHeight() {
        int curLeft = 0;
        int viewWidth;
        int childWidth;
        int totalHeihgt = 0;
        mZMaxRowWidth = 0;
        int count = getChildCount();
        // Flow mode: children are placed one after another, and a new row starts when the next
        // child would pass viewWidth. With viewWidth 300, child width 100 and gap 10, curLeft goes
        // 0, 110, 220, and at the third child 220 + 100 > 300 starts row 2; the widest row is
        // recorded as 220 - 10 = 210.
        if (!mIsStandard) {
            curLeft = 0;
            viewWidth = getViewWidth();
            mBreakPosition = -1;
            mTotalRowCount = 1;
            for (int i = 0; i < count; i++) {
                childWidth = getChildAt(i).getLayoutParams().width > 0 ? getChildAt(i).getLayoutParams().width : getChildAt(i).getMeasuredWidth();
                if (curLeft + childWidth > viewWidth) {
                    mZMaxRowWidth = Math.max(mZMaxRowWidth, curLeft - mHorizontalSpace);
                    // With a limit of 1 in the example above, the third child (i = 2) hits the
                    // limit, so the break index becomes 1 and later children are not counted.
                    if (mMaxRow != 0 && mTotalRowCount >= mMaxRow) {
                        mBreakPosition = i - 1;
                        break;
                    }
                    mTotalRowCount++;
                    curLeft = 0;
                }
                curLeft = curLeft + childWidth + mHorizontalSpace;
                if (i == count - 1)
                    mZMaxRowWidth = Math.max(mZMaxRowWidth, curLeft - mHorizontalSpace);
            }
            // With a single row, the trailing gap added after the last child is removed to give
            // the row width.
            if (mTotalRowCount == 1) {
                mZMaxRowWidth = curLeft - mHorizontalSpace;
            }
            totalHeihgt = mTotalRowCount * maxHeight + (mTotalRowCount - 1) * mVerticalSpace;
        } else {
            curLeft = 0;
            mTotalRowCount = 1;
            for (int i = 0; i < count; i++) {
                childWidth = getChildAt(i).getLayoutParams().width > 0 ? getChildAt(i).getLayoutParams().width : getChildAt(i).getMeasuredWidth();
                // A child ends a row when curLeft has reached childWidth times (columns - 1). With
                // 3 columns, width 100 and gap 10, curLeft goes 0, 110, 220, and 220 is not below
                // 200, so the third child closes the row.
                if (curLeft < childWidth * (mRowNum - 1)) {
                    curLeft = curLeft + childWidth + mHorizontalSpace;
                } else {
                    // The closing child is the last in its row and does not advance curLeft; a
                    // close on the final child adds no row, so six children in three columns count
                    // two rows, not three.
                    if (i != count - 1) {
                        mTotalRowCount++;
                    }
                    curLeft = 0;
                }
            }
            totalHeihgt = maxHeight * mTotalRowCount + mVerticalSpace * (mTotalRowCount - 1);
        }
        if (mGridLayoutOnMeasureListener != null) {
            mGridLayoutOnMeasureListener.onMeasureCompleted(mMaxRow, mBreakPosition);
        }
        return totalHeihgt;
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int childLeft;
        int childTop;
        int childWidth;
        int childHeight;
        int marginLeft2;
        int marginTop2;
        int position = -1;
        mTotalRowCount = 1;
        if (!mIsStandard) {
            childLeft = 0;
            int count = getChildCount();
            int viewWidth = getViewWidth();
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                // The flow path stops after the break index found by measure, so children past the
                // row limit keep their previous bounds.
                if (i > mBreakPosition && mBreakPosition >= 0) {
                    break;
                }
                childWidth = getChildAt(i).getLayoutParams().width > 0 ? getChildAt(i).getLayoutParams().width : getChildAt(i)
                        .getMeasuredWidth();
                childHeight = getChildAt(i).getLayoutParams().height > 0 ? getChildAt(i).getLayoutParams().height : getChildAt(i)
                        .getMeasuredHeight();
                // marginLeft2 is the right edge this child would have in the current row;
                // marginTop2 is the bottom of the current row, and the child is laid out
                // bottom-aligned against it.
                marginLeft2 = childLeft + childWidth;
                marginTop2 = mTotalRowCount * maxHeight + (mTotalRowCount - 1) * mVerticalSpace;
                if (marginLeft2 > viewWidth) {
                    if (mMaxRow != 0 && mTotalRowCount >= mMaxRow) {
                        mBreakPosition = i - 1;
                        position = mBreakPosition;
                        break;
                    }
                    mTotalRowCount++;
                    // The wrapped child starts the new row at x = 0, so its right edge is its own
                    // width.
                    childLeft = childWidth;
                    marginTop2 = mTotalRowCount * maxHeight + (mTotalRowCount - 1) * mVerticalSpace;
                } else {
                    childLeft = childLeft + childWidth;
                }
                v.layout(childLeft - childWidth, marginTop2 - childHeight, childLeft, marginTop2);
                childLeft += mHorizontalSpace;
                marginTop2 += mVerticalSpace;
            }
        } else {
            // Runs first so that the re-measured widths and any newly computed gap are used by the
            // placement loop below.
            requestChildViewLayout(left, right);
            childLeft = 0;
            childTop = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                childWidth = getChildAt(i).getLayoutParams().width > 0 ? getChildAt(i).getLayoutParams().width : getChildAt(i)
                        .getMeasuredWidth();
                childHeight = getChildAt(i).getLayoutParams().height > 0 ? getChildAt(i).getLayoutParams().height : getChildAt(i)
                        .getMeasuredHeight();
                // Cells are always maxHeight tall, whatever the child's own height; the advance
                // rule matches the standard branch of getTotalHeight, so rows line up with the
                // measured height.
                v.layout(childLeft, childTop, childLeft + childWidth, childTop + maxHeight);
                if (childLeft < childWidth * (mRowNum - 1)) {
                    childLeft = childLeft + childWidth + mHorizontalSpace;
                } else {
                    if (i != count - 1) {
                        mTotalRowCount++;
                    }
                    childLeft = 0;
                    childTop = childTop + maxHeight + mVerticalSpace;
                }
            }
        }
        if (mGridLayoutOnLayoutListener != null) {
            mGridLayoutOnLayoutListener.onLayoutCompleted(position);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Re-measures each child to a column width derived from this view's width (right - left).
     * getChildMeasureSpec with a non-negative size returns an EXACTLY spec of that size, so the
     * child gets exactly that width. The new width is used only for children whose layout width is
     * not a positive fixed value.
     */
    private void requestChildViewLayout(final int left, final int right) {
        for (int i = 0; i < getChildCount(); i++) {
            // measure specs passed to the children stay 0 (unspecified)
            int w = 0;
            int h = 0;
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            int childWidth = lp.width > 0 ? lp.width : getChildAt(i).getMeasuredWidth();
            int childHeight = lp.height > 0 ? lp.height : getChildAt(i).getMeasuredHeight();
            int MaxHeight = maxHeight;
            maxHeight = Math.max(MaxHeight, childHeight);
            // Predicted right edge of one row of average-width children with the current gap; an
            // exact match with right leaves the child as it is.
            int left0 = left + mRowNum * mAvgWidth + (mRowNum - 1) * mHorizontalSpace;
            if (left0 == right) {
                continue;
            } else if (mIsSpace) {
                if (left0 > right) {
                    if (mHorizontalSpace == 0) {
                        mHorizontalSpace = 0;
                    }
                    // The predicted row is too wide, so the child is shrunk to the column width
                    // after gaps: 320 wide, 3 columns and gap 10 give (320 - 20) / 3 = 100.
                    int mAvgWidth0 = (right - left - (mRowNum - 1) * mHorizontalSpace) / mRowNum;
                    getChildAt(i).measure(getChildMeasureSpec(w, this.getLeft(), mAvgWidth0), h);
                } else if (mHorizontalSpace == 0) {
                    // The row fits and there is no gap yet, so the leftover width is shared
                    // between the gaps: left 0, right 320, 3 columns, average 100 give left0 300
                    // and a gap of 20 / 2 = 10. The next child then predicts 320, which equals
                    // right and is skipped.
                    float tmpSpace = (right - left0) / ((mRowNum - 1) * 1.0f);
                    mHorizontalSpace = Math.round(tmpSpace);
                    if (mHorizontalSpace < 0) {
                        mHorizontalSpace = 0;
                    }
                } else {
                    int mAvgWidth1 = (right - left - (mRowNum - 1) * mHorizontalSpace) / mRowNum;
                    getChildAt(i).measure(getChildMeasureSpec(w, this.getLeft(), mAvgWidth1), h);
                }
            } else {
                // Without space distribution, columns take equal shares of the full width with no
                // gap: 320 / 3 = 106.
                int mAvgWidth2 = (right - left) / mRowNum;
                getChildAt(i).measure(getChildMeasureSpec(w, this.getLeft(), mAvgWidth2), h);
                mHorizontalSpace = HORIZONTAL_SPACE_DEFAULT;
            }
        }
    }


//获取adapter对象
    public NestListView.Adapter getAdapter() {
        return adapter;
    }

    private Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            notifyDataChange();
        }
    };

    private NestListView.Adapter adapter;

    /**
     * Moves the observer from the old adapter to the new one. Children are not rebuilt here; that
     * happens on the next notification or on a direct call to notifyDataChange.
     */
    public void setAdapter(NestListView.Adapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterObserver(observer);
            }
            this.adapter = adapter;
            if (this.adapter != null) {
                this.adapter.registerObserver(observer);
            }
        }
    }

    /**
     * Rebuilds from scratch: every existing child is removed, and each item gets a newly created
     * and bound holder whose itemView is appended in item order. An adapter must be set before
     * this is called.
     */
    public void notifyDataChange() {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            NestListView.ViewHolder vh = adapter.createViewHolder(GridLayout.this, type);
            adapter.bindViewHolder(vh, i);
            addView(vh.itemView);
        }
    }

}
