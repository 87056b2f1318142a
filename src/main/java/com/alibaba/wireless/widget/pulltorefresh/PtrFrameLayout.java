/*
 * Turns a downward drag, caught at dispatch, into a vertical offset that moves both children: the
 * header sits just above the content and slides in as the content moves down. Every offset change
 * goes through moveTo(), which stores it in the shared indicator, notifies the UI handlers and
 * requests a layout that reads it back. Status goes INIT, then PREPARE when a drag starts, then
 * LOADING from startRefresh() until refreshComplete(), then COMPLETE briefly before reset()
 * returns it to INIT. The PtrHandler both decides whether a drag may start and is told when a
 * refresh begins.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh: its content can be pulled down (when the handler allows) to show the header
 * above it; let go (or, with pull-to-refresh on, pulled) past the header's height times the ratio,
 * it refreshes, holding the header shown until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * COMPLETE is set only inside refreshComplete() and is replaced by INIT before that method
     * returns, so UI handlers see it only during its complete and position callbacks.
     */
    public static final byte PTR_STATUS_INIT = 1, PTR_STATUS_PREPARE = 2, PTR_STATUS_LOADING = 3, PTR_STATUS_COMPLETE = 4;
    /**
     * The pull offset is finger travel divided by this value, so a 170px drag moves the content
     * 100px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Shared with UI handlers through onUIPositionChange; onLayout reads the same offset.
     */
    private final PtrIndicator indicator = new PtrIndicator();
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private PtrHandler handler;
    private View header;
    private byte status = PTR_STATUS_INIT;
    /**
     * The refresh threshold as a multiple of header height. With a 100px header the offset must
     * reach 120px, which is about 204px of finger travel.
     */
    private float ratio = 1.2f;
    private boolean disableWhenHorizontalMove;
    private boolean pullToRefresh;
    private boolean enabledNextPtrAtOnce;
    /**
     * Where the current gesture went down; move deltas are measured from here, not from where
     * dragging began.
     */
    private float downX, downY;
    /**
     * True from the move that starts a pull until release, or until a refresh starts mid-pull.
     */
    private boolean dragging;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header goes in at index 0 and is told apart by identity, so content() returns the other
     * child. Any previous header is removed first.
     */
    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, 0);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        uiHandlers.add(uiHandler);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratio = ratio;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /** Whether a new pull may start while the last refresh's header is still going back. */
    public void setEnabledNextPtrAtOnce(boolean enable) {
        enabledNextPtrAtOnce = enable;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * Order matters here. Handlers get onUIRefreshComplete and then a position change to 0 while
     * status is still COMPLETE. Only after that does reset() set INIT and send onUIReset. The
     * header moves back at once, with no animation.
     */
    public void refreshComplete() {
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        moveTo(0, false);
        reset();
    }

    /**
     * Returns the first child that is not the header, or null when the header is the only child.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Zero when there is no header or before the first measure pass.
     */
    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    /**
     * Negative offsets, from a drag back above the down point, are clamped to 0. requestLayout
     * makes onLayout place the children at the new offset.
     */
    private void moveTo(int posY, boolean underTouch) {
        indicator.currentPosY = Math.max(0, posY);
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
        requestLayout();
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIReset(this);
        }
    }

    /**
     * Places the header exactly fully shown, then tells the UI handlers before the PtrHandler
     * starts the actual work.
     */
    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        moveTo(headerHeight(), false);
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no header or handler, during a refresh, or in COMPLETE without
        // enabledNextPtrAtOnce, touches go to the children unchanged.
        if (header == null || handler == null || isRefreshing()
                || status == PTR_STATUS_COMPLETE && !enabledNextPtrAtOnce) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded and the event is still passed on, so children see the
                // start of every gesture.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // A pull starts only on downward movement and only if the handler allows it. With
                // the horizontal check on, a move that is more sideways than down is also
                // rejected: dx 30 with dy 20 fails, dx 10 with dy 20 passes.
                if (!dragging && dy > 0 && !(disableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy))
                        && handler.checkCanDoRefresh(this, content(), header)) {
                    dragging = true;
                    // Children have already seen the down and earlier moves, so they get a cancel
                    // copy of this event and drop the gesture, such as a pressed item or a scroll,
                    // before this layout takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    status = PTR_STATUS_PREPARE;
                    for (PtrUIHandler h : uiHandlers) {
                        h.onUIRefreshPrepare(this);
                    }
                }
                if (dragging) {
                    // For example, dy 85 gives offset 50; the int cast truncates.
                    moveTo((int) (dy / RESISTANCE), true);
                    // With pullToRefresh on, crossing the threshold refreshes while the finger is
                    // still down. Status becomes LOADING, so the rest of the gesture goes straight
                    // to the children.
                    if (pullToRefresh && indicator.currentPosY >= headerHeight() * ratio) {
                        dragging = false;
                        startRefresh();
                    }
                    // Consumed so the children never see the pull moves.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Uses the same threshold as during the pull. At or past it the header stays
                    // shown and a refresh starts; below it the content jumps back to 0 and status
                    // returns to INIT.
                    if (indicator.currentPosY >= headerHeight() * ratio) {
                        startRefresh();
                    } else {
                        moveTo(0, false);
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is measured with unspecified height so it takes its natural height, which
            // headerHeight() and the threshold then use. Other children get the parent's height
            // spec.
            int heightSpec = child == header ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int posY = indicator.currentPosY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header's bottom edge and the content's top both sit at the offset. At offset 0
            // the header lies wholly above this view's top edge.
            int top = child == header ? posY - child.getMeasuredHeight() : posY;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params fill this layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
