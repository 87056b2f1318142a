/*
 * Builds a centred row holding a hidden spinner and a label, then switches the label among three
 * stored texts as the pull state changes. Only refreshing() shows the spinner, and only reset()
 * hides it again. All three texts start empty, so a state shows a blank label until its setter has
 * been called.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;

/**
 * The plain pull header / load-more footer: a spinner while refreshing and a label for each
 * state (pull, release, refreshing).
 */
public class LoadingLayout extends RefreshBaseView {
    /** Modes: pulled down from the top, or up from the bottom. */
    public static final int MODE_PULL_DOWN = 0, MODE_PULL_UP = 1;
    private final ProgressBar progress;
    private final TextView label;
    private CharSequence pullLabel = "", releaseLabel = "", refreshingLabel = "";

    public LoadingLayout(Context context, int mode, TypedArray attrs) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // Padding is 12dp turned into pixels. At density 2.0 that is 24px above and below, and the
        // spinner gets 48x48px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        progress.setLayoutParams(new LinearLayout.LayoutParams(pad * 2, pad * 2));
        // Stays hidden until refreshing(), so the idle and pulling states show only the label.
        progress.setVisibility(GONE);
        label = new TextView(context);
        row.addView(progress);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Unlike the other two setters, this one also updates the label at once, because the pull text
     * is what reset() and pulling() show.
     */
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
        label.setText(text);
    }

    /**
     * Only stored here; the text appears on the next releaseToRefresh().
     */
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    @Override
    public void reset() {
        progress.setVisibility(GONE);
        label.setText(pullLabel);
    }

    @Override
    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    @Override
    public void refreshing() {
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    @Override
    public void pulling(int scrollOffset) {
        // Each pull step sets the pull text again, so a pulling() call after releaseToRefresh()
        // switches the label back.
        pullToRefresh();
    }
}
