/*
 * Draws a vertical section index strip along the right edge of an AliRecyclerView and turns
 * touches on it into scrolls to the matching adapter position. The host view forwards size, draw
 * and touch callbacks here. onSizeChanged must run before any drawing or touching, because it
 * builds the bar rectangle that drawing, hit testing and section lookup all read. When a top icon
 * is added it takes slot 0 of the bar, so each touched slot is shifted down by one before the
 * indexer is asked for a position. While a finger is down, a large rounded preview of the current
 * section is drawn in the middle of the list.
 */
package com.alibaba.wireless.widget.recyclerview.indexrecylerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.recyclerview.AliRecyclerView;

/**
 * Wrapper class for contacts list index scroller animation and touch event handling.
 */
public class ContactsIndexScroller implements IIndexScroller {

    /**
     * Marks that no section is selected; mCurrentSection holds it whenever no drag is in progress,
     * so no preview is drawn.
     */
    static final int NO_SECTION = -1;

    private AliRecyclerView mRecyclerView = null;
    /**
     * Fetched lazily on the first touch rather than in the constructor; once cached it is never
     * refreshed.
     */
    private RecyclerView.LayoutManager mLayoutManage = null;
    private ISectionIndexer mIndexer = null;
    /**
     * Labels drawn one per slot, in the same order as the section indexes passed to
     * getPositionForSection.
     */
    private String[] mSections = null;
    private boolean mIsHidden = false;
    private boolean mIsIndexing = false;
    /**
     * Slot under the finger, counting the top icon as slot 0 when hasTopIcon is set.
     */
    private int mCurrentSection = NO_SECTION;
    private int mListViewWidth;
    private int mListViewHeight;

    /**
     * Full-height strip of width mIndexBarWidth at the right edge; null until onSizeChanged runs.
     */
    private RectF mIndexBarRectF;
    private Bitmap topIcon;
    /**
     * Once set by addTopIcon it is never cleared, so the bar keeps one extra slot from then on.
     */
    private boolean hasTopIcon;
    private String topWord;

    private final Paint mIndexPaint = new Paint();

    private final Paint mPreviewPaint = new Paint();

    // Style attributes
    private float mIndexBarWidth;
    private int mIndexBarBgColor;
    private int mIndexBarBgAlpha;
    private int mIndexBarTextColor;

    private int mPreviewBgColor;
    private int mPreviewAlpha;
    private int mPreviewTextColor;
    private float mPreviewRadius;
    private float mPreviewPadding;

    public ContactsIndexScroller(Context context, AliRecyclerView listView) {
        mRecyclerView = listView;
        mIndexPaint.setAntiAlias(true);
        mPreviewPaint.setAntiAlias(true);

        // Iniitalize style attributes
        mIndexBarWidth = DisplayUtil.dipToPixel(16);
        mIndexPaint.setTextSize(DisplayUtil.dipToPixel(10));
        mIndexBarBgColor = Color.parseColor("#000000");
        // Alpha out of 255, about 40 percent, applied to the bar background only while indexing.
        mIndexBarBgAlpha = 102;
        mIndexBarTextColor = Color.parseColor("#000000");

        mPreviewPaint.setTextSize(DisplayUtil.dipToPixel(50));
        mPreviewBgColor = Color.parseColor("#000000");
        // About 25 percent alpha for the preview box; the text alpha is reset to full when it is
        // drawn.
        mPreviewAlpha = 63;
        mPreviewTextColor = Color.parseColor("#ffffff");
        mPreviewRadius = DisplayUtil.dipToPixel(5);
        mPreviewPadding = DisplayUtil.dipToPixel(10);
    }

    @Override
    public void setSectionIndexer(ISectionIndexer indexer) {
        mIndexer = indexer;
        // The cast requires the indexer to return a String array; any other array type throws
        // ClassCastException here.
        mSections = (String[]) mIndexer.getSections();
    }

    @Override
    public ISectionIndexer getSectionIndexer() {
        return mIndexer;
    }

    @Override
    public void addTopIcon(Bitmap topIcon, String topWord) {
        this.topIcon = topIcon;
        this.topWord = topWord;
        hasTopIcon = true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // With a top icon the bar is still drawn when there are no section labels, because the
        // icon alone fills a slot.
        if (mIsHidden || mSections == null || (mSections.length == 0 && !hasTopIcon)) {
            return;
        }

        drawIndexBar(canvas);
        drawCurrentPreview(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mListViewWidth = w;
        mListViewHeight = h;
        // Rebuilt on every size change so the bar stays pinned to the right edge; for example
        // w=1080 with a 48 px bar gives left=1032.
        mIndexBarRectF = new RectF(w - mIndexBarWidth, 0, w, h);
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        mIsHidden = hide;
        mRecyclerView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an indexer every event is consumed and nothing scrolls.
        if (mIndexer == null) {
            // No indexer set
            return true;
        }

        if (mLayoutManage == null) {
            mLayoutManage = mRecyclerView.getLayoutManager();
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches that start outside the strip fall through to return false so the list
                // handles them; mIsIndexing stays false, so later MOVE events are ignored.
                if (mIsHidden || !contains(ev.getX(), ev.getY())) {
                    break;
                }
                mIsIndexing = true;
                mCurrentSection = getSectionByPoint(ev.getY());
                int pos =  -1;
                // Slot 0 is the top icon and jumps to item 0; slot k asks for section k-1 and adds
                // one to its position. For example, slot 3 asks for section 2; if that is at 14,
                // the list scrolls to 15.
                if(hasTopIcon == true){
                    if(mCurrentSection == 0){
                        pos = 0;
                    } else {
                        pos = mIndexer.getPositionForSection(mCurrentSection - 1);
                        if (pos == -1) {
                            // A section with no position stops here but still consumes the event,
                            // leaving the list where it is.
                            return true;
                        }
                        pos++;
                    }
                } else {
                    pos = mIndexer.getPositionForSection(mCurrentSection);
                }

                if (pos == -1)
                    return true;
                // Layout manager type 1 is a LinearLayoutManager
                if (mRecyclerView.getLayoutManagerType() == 1) {
                    ((LinearLayoutManager) mLayoutManage).scrollToPositionWithOffset(pos, 0);
                } else {
                    // Other layout managers only scroll the item into view, while the offset-zero
                    // call above puts it at the top.
                    mLayoutManage.scrollToPosition(pos);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves count only after a DOWN inside the strip; moving out leaves mIsIndexing
                // set, so sliding back in resumes scrolling.
                if (mIsIndexing) {
                    // Check if indexing has started and this move event is out of bounds
                    if (!contains(ev.getX(), ev.getY())) {
                        break;
                    }

                    // Same slot-to-position mapping as for DOWN, repeated on every move inside the
                    // strip.
                    mCurrentSection = getSectionByPoint(ev.getY());
                    int moveTo = -1;
                    if(hasTopIcon == true){
                        if(mCurrentSection == 0){
                            moveTo = 0;
                        } else {
                            moveTo = mIndexer.getPositionForSection(mCurrentSection - 1);
                            if (moveTo == -1) {
                                return true;
                            }
                            moveTo++;
                        }
                    } else {
                        moveTo = mIndexer.getPositionForSection(mCurrentSection);
                    }
                    if (moveTo == -1) {
                        return true;
                    }
                    if (mRecyclerView.getLayoutManagerType() == 1) {
                        ((LinearLayoutManager) mLayoutManage).scrollToPositionWithOffset(moveTo, 0);
                    } else {
                        mLayoutManage.scrollToPosition(moveTo);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the drag clears the section, so drawCurrentPreview stops showing the
                // preview on the next draw.
                if (mIsIndexing) {
                    // Indexing is done, reset state
                    mIsIndexing = false;
                    mCurrentSection = NO_SECTION;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims any touch landing in the visible strip, so onTouchEvent gets the gesture instead
        // of the list.
        return !mIsHidden && contains(ev.getX(), ev.getY());
    }

    // Draws the index bar to the side of the list view.
    private void drawIndexBar(Canvas canvas) {
        if (mIsIndexing) {
            // If user is indexing, draw a semi-transparent background for index bar
            mIndexPaint.setColor(mIndexBarBgColor);
            mIndexPaint.setAlpha(mIndexBarBgAlpha);
            canvas.drawRect(mIndexBarRectF, mIndexPaint);
        }
        mIndexPaint.setColor(mIndexBarTextColor);
        mIndexPaint.setAlpha(0xFF);
        mIndexPaint.setTextAlign(Paint.Align.CENTER);

        // Bar height is split evenly among the labels plus the icon slot; for example height 1300
        // with 25 labels and an icon gives 50 px per slot.
        float sectionHeight = mIndexBarRectF.height() / (hasTopIcon? mSections.length + 1: mSections.length);
        // Centres each label vertically in its slot, using the font's ascent-to-descent height.
        float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
        float paddingLeft = mIndexBarWidth / 2;
        int cur = 0;
        if(hasTopIcon == true){
            // Icon is centred horizontally in the bar and vertically in slot 0, measured from y=0,
            // which is the bar top because the rect starts at 0.
            canvas.drawBitmap(topIcon, 0+mIndexBarRectF.left+(mIndexBarWidth - topIcon.getWidth()) / 2, (sectionHeight - topIcon.getHeight()) /2, mIndexPaint);
            cur++;
        }
        for (String section : mSections) {
            // Baseline is the slot top plus padding minus ascent, since ascent is negative; with
            // Align.CENTER, x is the bar's middle.
            canvas.drawText(section, 0+mIndexBarRectF.left + paddingLeft, 0+mIndexBarRectF.top + cur * sectionHeight + paddingTop - mIndexPaint.ascent(), mIndexPaint);
            cur++;
        }
    }

    // Draws the large current section preview in the middle of list view.
    private void drawCurrentPreview(Canvas canvas) {
        if (mIsIndexing && mCurrentSection >= 0) {
            mPreviewPaint.setColor(mPreviewBgColor);
            mPreviewPaint.setAlpha(mPreviewAlpha);
            // Side of the square preview: the text line height plus padding on both sides, so the
            // box follows the 50 dp text size.
            float previewSize = 2 * mPreviewPadding + mPreviewPaint.descent() - mPreviewPaint.ascent();
            // Centres the square in the list bounds recorded by onSizeChanged.
            RectF rectF = new RectF((mListViewWidth - previewSize) / 2
                    , (mListViewHeight - previewSize) / 2
                    , (mListViewWidth - previewSize) / 2 + previewSize
                    , (mListViewHeight - previewSize) / 2 + previewSize);
            canvas.drawRoundRect(rectF, mPreviewRadius, mPreviewRadius, mPreviewPaint);

            mPreviewPaint.setColor(mPreviewTextColor);
            mPreviewPaint.setAlpha(0xFF);
            // Under a top icon, slot 0 shows topWord instead of a section label.
            if(hasTopIcon && (mCurrentSection == 0)){
                float previewTextWidth = mPreviewPaint.measureText(topWord);
                canvas.drawText(topWord, rectF.left  + (previewSize - previewTextWidth) / 2 - 1, rectF.top + mPreviewPadding - mPreviewPaint.ascent() + 1, mPreviewPaint);
            } else {
                // Removes the icon slot offset to index mSections; the text is centred
                // horizontally with a one-pixel nudge left and down.
                float previewTextWidth = mPreviewPaint.measureText(mSections[hasTopIcon? mCurrentSection - 1: mCurrentSection]);
                canvas.drawText(mSections[hasTopIcon? mCurrentSection - 1: mCurrentSection], rectF.left + (previewSize - previewTextWidth) / 2 - 1, rectF.top + mPreviewPadding - mPreviewPaint.ascent() + 1, mPreviewPaint);
            }
        }
    }

    /**
     * Tests only the left, top and bottom edges, so any x at or right of the bar's left edge
     * counts.
     */
    private boolean contains(float x, float y) {
        // Determine if the point is in index bar region, which includes the right margin of the bar

        return (x >= mIndexBarRectF.left && y >= mIndexBarRectF.top && y <= mIndexBarRectF.top + mIndexBarRectF.height());
    }

    /**
     * Divides the y offset from the bar top by the slot height; for example y=275 with 50 px slots
     * gives slot 5. Points above the bar give 0, points at or below its bottom give
     * mSections.length - 1, and an empty label set gives 0.
     */
    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0)
            return 0;
        if (y < mIndexBarRectF.top)
            return 0;
        if (y >= mIndexBarRectF.top + mIndexBarRectF.height())
            return mSections.length - 1;
        return (int) ((y - mIndexBarRectF.top) / (mIndexBarRectF.height() / (hasTopIcon? mSections.length + 1: mSections.length)));
    }

}
