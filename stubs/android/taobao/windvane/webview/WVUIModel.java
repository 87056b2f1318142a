/*
 * Stand-in for WindVane's web view UI model (outside code, not served): the loading and error
 * views of one web view, laid over its page. Once enabled, the loading view shows while a page
 * loads; the error view shows when a load fails.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.view.AbstractNaviBar;
import android.view.View;
import android.view.ViewGroup;

public class WVUIModel {
    private final ViewGroup host;
    private View loadingView;
    private View errorView;
    private boolean showLoading;

    public WVUIModel(ViewGroup host) {
        this.host = host;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void setLoadingView(View view) {
        replace(loadingView, view);
        loadingView = view;
    }

    public void setErrorView(View view) {
        replace(errorView, view);
        errorView = view;
    }

    /** The bar is laid out and driven by the controller that adds it; nothing to keep here. */
    public void setNaviBar(AbstractNaviBar naviBar) {
    }

    public void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (showLoading && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadErrorPage() {
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.bringToFront();
        }
    }

    private void replace(View old, View view) {
        if (old != null) {
            host.removeView(old);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(View.GONE);
            host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
