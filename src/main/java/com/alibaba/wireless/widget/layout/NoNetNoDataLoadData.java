/*
 * Stacks a no-data panel, a no-network panel and a loading panel as three hidden children and
 * serves all three interfaces by delegating to them. Each show method acts only when its child is
 * not already VISIBLE. It then calls the inherited hideAllView and the child's own show method,
 * which makes that child visible. Hide methods forward to the child without this check. The retry
 * setters forward as well, so listeners and titles are held by the children.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Includes NoNet, NoData and LoadData.
 */
public class NoNetNoDataLoadData extends CommonErrorLinearLayout implements NoDataView,
        LoadDataView, NoNetView {

    /**
     * These are set by the three-argument constructor, which the other constructors delegate to.
     */
    NoDataLinearLayout noData = null;
    NoNetLinearLayout noNet = null;
    LoadDataLinearLayout loadData = null;

    public NoNetNoDataLoadData(Context context) {
        this(context, null);
    }

    /**
     * Each child gets the same attrs through its two-argument constructor, so each inflates its
     * own panel. Children are added in the order no-data, no-network, loading. All three start
     * GONE, so the vertical layout gives the full area to whichever one is shown.
     */
    public NoNetNoDataLoadData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        setBackgroundColor(0xfff5f5f5);

        LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        noData = new NoDataLinearLayout(context, attrs);
        noData.setVisibility(GONE);
        addView(noData, para);

        noNet = new NoNetLinearLayout(context, attrs);
        noNet.setVisibility(GONE);
        LayoutParams para1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(noNet, para1);

        loadData = new LoadDataLinearLayout(context, attrs);
        loadData.setVisibility(GONE);
        LayoutParams para2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(loadData, para2);
    }

    public NoNetNoDataLoadData(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void showNoNetView() {
        // The VISIBLE check turns repeated calls into no-ops while the panel is showing, instead
        // of hiding and reshowing everything.
        if (noNet.getVisibility() != VISIBLE) {
            hideAllView();
            noNet.showNoNetView();
        }

    }

    @Override
    public void hideNoNetView() {
        noNet.hideNoNetView();
    }

    @Override
    public void showLoadingView() {
        if (loadData.getVisibility() != VISIBLE) {
            hideAllView();
            loadData.showLoadingView();
        }
    }

    @Override
    public void hideLoadingView() {
        loadData.hideLoadingView();
    }

    @Override
    public void showNodataView() {
        if (noData.getVisibility() != VISIBLE) {
            hideAllView();
            noData.showNodataView();
        }

    }

    @Override
    public void hideNodataView() {
        noData.hideNodataView();
    }

    @Override
    public void setNoDataRetryBtnTitle(String txt) {
        noData.setNoDataRetryBtnTitle(txt);
    }

    @Override
    public void setOnNoDataRetryBtnClick(View.OnClickListener l) {
        // Calls setOnBtnClickListener directly, which is also what
        // NoDataLinearLayout.setOnNoDataRetryBtnClick does.
        noData.setOnBtnClickListener(l);

    }

    @Override
    public void setOnNoNetRetryBtnClick(View.OnClickListener l) {
        noNet.setOnBtnClickListener(l);
    }

    @Override
    public void setNoNetRetryBtnTitle(String txt) {
        noNet.setNoNetRetryBtnTitle(txt);
    }
}
