/*
 * An abstract LinearLayout that only declares what a subclass must supply. That is loading a URL,
 * optionally with a POST body, exposing its AliWebView, and accepting the views for loading, error
 * and navigation. The three constructors mirror the standard View constructors, so subclasses can
 * be built in code or inflated from XML.
 */
package com.alibaba.wireless.windvane.core;

import android.content.Context;
import android.taobao.windvane.view.AbstractNaviBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * A layout holding one web view, with its loading and error views and navigation bar.
 */
public abstract class ViewController extends LinearLayout {

    public ViewController(Context context) {
        super(context);
    }

    public ViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void loadUrl(String url);

    public abstract void loadUrl(String url, byte[] postData);

    public abstract AliWebView getWebview();

    public abstract void setErrorView(View errorView);

    public abstract void setLoadingView(View loadingView);

    public abstract void setNaviBar(AbstractNaviBar naviBar);
}
