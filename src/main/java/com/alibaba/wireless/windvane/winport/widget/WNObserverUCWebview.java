/*
 * Extends WNUCWebView so that one outside observer can follow its over-scroll events. The
 * coreOverScrollBy override passes the deltas and current scroll position to the registered
 * IWNCoreOverScrollBy, then defers to the superclass. The observer is told about each event but
 * cannot change how the view scrolls.
 */
package com.alibaba.wireless.windvane.winport.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WNObserverUCWebview extends WNUCWebView{

    private IWNCoreOverScrollBy mCoreOverScrollBy;

    public WNObserverUCWebview(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public WNObserverUCWebview(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public WNObserverUCWebview(Context ctx) {
        super(ctx);
    }

    public interface IWNCoreOverScrollBy{
        boolean wnCoreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY);
    }

    /**
     * The observer is called before the superclass and its boolean result is ignored; the
     * superclass result is returned unchanged, so scrolling behaves the same with or without an
     * observer.
     */
    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {
        if(this.mCoreOverScrollBy!=null){
            this.mCoreOverScrollBy.wnCoreOverScrollBy(deltaX, deltaY, scrollX, scrollY);
        }
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Holds a single observer; a new call replaces the old one, and passing null stops the
     * notifications.
     */
    public void setOnWNCoreOverScroll(IWNCoreOverScrollBy wnCoreOverScroll){
        this.mCoreOverScrollBy=wnCoreOverScroll;
    }
}
