/*
 * Arranges child views in one of two modes chosen by setStandard. In standard mode children fill a
 * grid of mRowNum columns, each cell as tall as the tallest child, and onLayout first re-measures
 * children so a row spans the given width, either by resizing them or by widening the horizontal
 * space. In flow mode children go left to right and wrap when the running width passes the screen
 * width minus this view's own side margins, up to mMaxRow rows. onMeasure measures every child,
 * then getTotalHeight replays the placement rules to count rows and size the height.
 */
package com.alibaba.wireless.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
    private int mHorizontalSpace;//每个item横向间距
    private int mVerticalSpace = 0;//每个item纵向间距
    private static final int HORIZONTAL_SPACE_DEFAULT = 0;//默认水平间距
    /**
     * Set in onMeasure as the integer mean of child widths; requestChildViewLayout uses it to test
     * whether a row fits.
     */
    private int mAvgWidth;//每个item的平均宽度
    private Context mContext;
    private int mRowNum = 3;//每行item个数
    /**
     * Set true by setHorizontalSpace; in standard mode true fits rows by keeping or deriving a
     * horizontal space, while false divides the width equally with no space.
     */
    private boolean mIsSpace = false;
    /**
     * True selects the fixed-column grid; false selects the flow layout that wraps at the screen
     * width.
     */
    private boolean mIsStandard = true;
    /**
     * 0 means no limit; only flow mode reads it.
     */
    private int mMaxRow; //最多行数
    /**
     * Only raised with Math.max and never reset here, so it holds the tallest height seen in any
     * measure or layout pass.
     */
    private int maxHeight = 0; //标准gridlayout每行的最大高度
    private boolean isReset = false;

    public GridLayout(Context context) {
        super(context);
        init(context);
    }


    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Besides storing the space, this turns on mIsSpace, which changes how standard mode fits
     * rows.
     */
    public void setHorizontalSpace(int space) {
        mHorizontalSpace = space;
        setSpace(true);
    }

    public void setVerticalSpace(int space) {
        mVerticalSpace = space;
        requestLayout();
    }

    public void setStandard(boolean isStandard) {
        mIsStandard = isStandard;
        requestLayout();
    }

    public void setSpace(boolean isSpace) {
        mIsSpace = isSpace;
        requestLayout();
    }

    public void setRowNum(int rowNum) {
        mRowNum = rowNum;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int width = 0;
            int height = 0;
            int totalWidth = 0;
            int measureWidth = 0;
            int measureHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                // A bare MeasureSpec.EXACTLY is an exact spec of size 0; a positive layout-params
                // size overrides whatever the child measures.
                measureWidth = MeasureSpec.EXACTLY;
                measureHeight = MeasureSpec.EXACTLY;
                getChildAt(i).measure(measureWidth,
                        measureHeight);
                if (getChildAt(i).getLayoutParams().width <= 0) {
                    width = getChildAt(i).getMeasuredWidth();
                } else {
                    width = getChildAt(i).getLayoutParams().width;
                }
                if (getChildAt(i).getLayoutParams().height <= 0) {
                    height = getChildAt(i).getMeasuredHeight();
                } else {
                    height = getChildAt(i).getLayoutParams().height;
                }
                // A dimension that came out 0 is measured again with spec 0, which is UNSPECIFIED,
                // so the child can report its natural size; e.g. a wrap_content child measured at
                // exact 0 gets its content width on the second pass.
                if ((width == 0) || (height == 0)) {
                    if (width == 0) {
                        measureWidth = 0;
                    }
                    if (height == 0) {
                        measureHeight = 0;
                    }
                    getChildAt(i).measure(measureWidth, measureHeight);

                    if (getChildAt(i).getLayoutParams().width <= 0) {
                        width = getChildAt(i).getMeasuredWidth();
                    } else {
                        width = getChildAt(i).getLayoutParams().width;
                    }
                    if (getChildAt(i).getLayoutParams().height <= 0) {
                        height = getChildAt(i).getMeasuredHeight();
                    } else {
                        height = getChildAt(i).getLayoutParams().height;
                    }
                }

                maxHeight = Math.max(maxHeight, height);
                totalWidth += width;
            }
            // Integer division: widths 100, 100 and 101 give 100.
            mAvgWidth = totalWidth / getChildCount();
            int totalHeight = getTotalHeight();
            setMeasuredDimension(widthMeasureSpec, getPaddingTop() + totalHeight + getPaddingBottom());
        }
    }

    /**
     * Counts rows with the same rules as onLayout and returns maxHeight per row plus
     * mVerticalSpace between rows; e.g. 2 rows of height 80 with space 20 give 180.
     */
    private int getTotalHeight() {
        int childCount = getChildCount();
        int row = 0;
        int totalHeihgt = 0;
        int startX = 0;
        int startY = 0;
        if (!mIsStandard) {
            // Casts this view's own layout params, so in flow mode the parent must supply
            // MarginLayoutParams or this throws ClassCastException.
            int leftMargin = ((MarginLayoutParams) getLayoutParams()).leftMargin;
            int rightMargin = (int) ((MarginLayoutParams) getLayoutParams()).rightMargin;
            startY = 0;
            row = 1;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                int width = 0;
                int height = 0;
                if (childView.getLayoutParams().width <= 0) {
                    width = childView.getMeasuredWidth();
                } else {
                    width = childView.getLayoutParams().width;
                }
                if (childView.getLayoutParams().height <= 0) {
                    height = childView.getMeasuredHeight();
                } else {
                    height = childView.getLayoutParams().height;
                }
                startX += width;
                startY = row * height + (row - 1) * mVerticalSpace;
                // With screen 1080, no margins, width 300 and space 30, the running x is 300, 630,
                // 960, then 1290 for the fourth child, which starts row 2.
                if (startX > getScreenWidth() - leftMargin - rightMargin) {
                    // Once mMaxRow rows are used the remaining children are not counted, matching
                    // onLayout, which stops placing them.
                    if ( mMaxRow != 0 && row >= mMaxRow ) {
                        break;
                    }
                    row += 1;
                    startX = width;
                    startY = row * height + (row - 1) * mVerticalSpace;
                }
                startX += mHorizontalSpace;
                startY += mVerticalSpace;
            }
            totalHeihgt = maxHeight * row + (row - 1) * mVerticalSpace;
        } else {
            int x = 0;
            int y = 0;
            row = 1;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                int width = 0;
                int height = 0;

                if (childView.getLayoutParams().width <= 0) {
                    width = childView.getMeasuredWidth();
                } else {
                    width = childView.getLayoutParams().width;
                }
                if (childView.getLayoutParams().height <= 0) {
                    height = childView.getMeasuredHeight();
                } else {
                    height = childView.getLayoutParams().height;
                }
                // With mRowNum 3, width 100 and space 10, x goes 0, 110, 220; the third child
                // fails the test, so the next child starts a new row at x 0.
                if (x < (mRowNum - 1) * width) {
                    x += width + mHorizontalSpace;
                } else {
                    // The last child never adds a row, so 3 children with mRowNum 3 give 1 row and
                    // 4 give 2.
                    if ( i != (childCount - 1) ) {
                        row += 1;
                    }
                    x = 0;
                    y += maxHeight + mVerticalSpace;
                }

            }
            totalHeihgt = maxHeight * row + (row - 1) * mVerticalSpace;
        }
        return totalHeihgt;
    }

    /**
     * Flow mode's limit is the display width, not this view's width.
     */
    private int getScreenWidth() {
        int width = 0;
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        width = d.widthPixels;
        return width;
    }

    /**
     * Does not request a layout, so it takes effect on the next pass.
     */
    public void setMaxRow(int row) {
        mMaxRow = row;
    }

    /**
     * Places children with the same walk as getTotalHeight; the coordinates given to each child
     * are relative to this view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int startX = 0;
        int startY = 0;
        int row = 1;
        if (!mIsStandard) {
            int childCount = getChildCount();
            int leftMargin = (int) ((MarginLayoutParams) getLayoutParams()).leftMargin;
            int rightMargin = (int) ((MarginLayoutParams) getLayoutParams()).rightMargin;
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                int width = 0;
                int height = 0;
                if (getChildAt(i).getLayoutParams().width <= 0) {
                    width = getChildAt(i).getMeasuredWidth();
                } else {
                    width = getChildAt(i).getLayoutParams().width;
                }
                if (getChildAt(i).getLayoutParams().height <= 0) {
                    height = getChildAt(i).getMeasuredHeight();
                } else {
                    height = getChildAt(i).getLayoutParams().height;
                }

                startX += width;
                // startY is the bottom edge of the current row, using this child's own height: row
                // 2, height 80, space 20 gives 180, so the child spans 100 to 180.
                startY = row * height + (row - 1) * mVerticalSpace;
                if (startX > getScreenWidth() - leftMargin - rightMargin) {
                    row += 1;
                    // Past mMaxRow the method returns, so later children get no new position.
                    if ( mMaxRow != 0 && row > mMaxRow ) {
                        return;
                    }
                    startX = width;
                    startY = row * height + (row - 1) * mVerticalSpace;
                }

                childView.layout(startX - width, startY - height, startX, startY);
                startX += mHorizontalSpace;
                startY += mVerticalSpace;
            }
        } else {
            // Standard mode re-measures children and may rewrite mHorizontalSpace before any child
            // is placed, so the loop below uses the adjusted space.
            requestChildViewLayout(l, r);
            int x = 0;
            int y = 0;
            row = 1;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                int width = 0;
                int height = 0;
                if (getChildAt(i).getLayoutParams().width <= 0) {
                    width = getChildAt(i).getMeasuredWidth();
                } else {
                    width = getChildAt(i).getLayoutParams().width;
                }
                if (getChildAt(i).getLayoutParams().height <= 0) {
                    height = getChildAt(i).getMeasuredHeight();
                } else {
                    height = getChildAt(i).getLayoutParams().height;
                }

                // Each cell takes the tallest child's height rather than the child's own height.
                childView.layout(x, y, x + width, y + maxHeight);
                if (x < (mRowNum - 1) * width) {
                    x += width + mHorizontalSpace;
                } else {
                    if ( i != (childCount - 1)) {
                        row += 1;
                    }
                    x = 0;
                    y += maxHeight + mVerticalSpace;
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Measures each child as onMeasure does, then compares totalLength, the right edge that a row
     * of mRowNum average-width children with the current space would reach, against r; if they
     * differ it resizes the child or derives a space.
     */
    private void requestChildViewLayout(int l, int r) {
        for (int i = 0; i < getChildCount(); i++) {
            int measureWidth = MeasureSpec.EXACTLY;
            int measureHeight = MeasureSpec.EXACTLY;
            getChildAt(i).measure(measureWidth,
                    measureHeight);
            int width = 0;
            int height = 0;
            if (getChildAt(i).getLayoutParams().width <= 0) {
                width = getChildAt(i).getMeasuredWidth();
            } else {
                width = getChildAt(i).getLayoutParams().width;
            }
            if (getChildAt(i).getLayoutParams().height <= 0) {
                height = getChildAt(i).getMeasuredHeight();
            } else {
                height = getChildAt(i).getLayoutParams().height;
            }
            if ((width == 0) || (height == 0)) {
                if (width == 0) {
                    measureWidth = 0;
                }
                if (height == 0) {
                    measureHeight = 0;
                }
                getChildAt(i).measure(measureWidth, measureHeight);

                if (getChildAt(i).getLayoutParams().width <= 0) {
                    width = getChildAt(i).getMeasuredWidth();
                } else {
                    width = getChildAt(i).getLayoutParams().width;
                }
                if (getChildAt(i).getLayoutParams().height <= 0) {
                    height = getChildAt(i).getMeasuredHeight();
                } else {
                    height = getChildAt(i).getLayoutParams().height;
                }
            }
            maxHeight = Math.max(maxHeight, height);
            int totalLength = mRowNum * mAvgWidth + l + (mRowNum - 1) * mHorizontalSpace;
            if (totalLength != r) {
                if (mIsSpace) {
                    if (totalLength > r) {
                        if (mHorizontalSpace == 0) {
                            mHorizontalSpace = HORIZONTAL_SPACE_DEFAULT;
                        }
                        // Row too wide: e.g. r - l 1000, mRowNum 3, space 20 gives each child
                        // (1000 - 40) / 3 = 320.
                        int childWidth = (r - l - (mRowNum - 1)
                                * mHorizontalSpace) / mRowNum;
                        // An EXACTLY spec with a non-negative childWidth yields an exact spec of
                        // childWidth; onLayout uses this measured width only for children whose
                        // layout-params width is not positive.
                        measureWidth = getChildMeasureSpec(measureWidth, getLeft(), childWidth);
                        getChildAt(i).measure(measureWidth,
                                measureHeight);
                    } else {
                        if (mHorizontalSpace == 0) {
                            // Row too narrow with no space set: the leftover is spread over the
                            // gaps, e.g. r 1000, l 0, average 300, mRowNum 3 gives total 900 and
                            // space (1000 - 900) / 2 = 50. The space is stored in the field, so
                            // the next comparison already includes it.
                            float space = (r - totalLength) / ((mRowNum - 1) * 1.0f);
                            mHorizontalSpace = Math.round(space);
                            if (mHorizontalSpace < 0) {
                                mHorizontalSpace = 0;
                            }
                        } else {
                            int childWidth = (r - l - (mRowNum - 1)
                                    * mHorizontalSpace) / mRowNum;
                            measureWidth = getChildMeasureSpec(measureWidth, getLeft(), childWidth);
                            getChildAt(i).measure(measureWidth,
                                    measureHeight);
                        }
                    }
                } else {
                    // Without mIsSpace the width is split equally and the space is reset to
                    // HORIZONTAL_SPACE_DEFAULT; e.g. 1000 / 3 = 333 each.
                    int childWidth = (r - l) / (mRowNum);
                    measureWidth = getChildMeasureSpec(measureWidth, getLeft(), childWidth);
                    getChildAt(i).measure(measureWidth,
                            measureHeight);
                    mHorizontalSpace = HORIZONTAL_SPACE_DEFAULT;
                }
            }
        }
    }
}
