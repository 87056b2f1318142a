package com.alibaba.wireless.windvane.winport.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * The shop screen's web view: the app's web view, with its bridges and URL handling, for the
 * shop's tab pages.
 */
public class WNUCWebView extends AliWebView {

    /**
     * The three constructors match the View ones, so the view can be inflated from layout XML or
     * built in code.
     */
    public WNUCWebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public WNUCWebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public WNUCWebView(Context ctx) {
        super(ctx);
    }
}
