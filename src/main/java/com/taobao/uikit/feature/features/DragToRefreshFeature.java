/*
 * Tracks a vertical pull on the host list and shows it through a header manager, while a scroll
 * listener starts loading more when the list reaches its end. Releasing past the header's height,
 * or reaching the end, sets a flag, shows the loading state and posts a DragToRefreshEvent to the
 * bus. Any finishing CommonAssembleEvent clears both flags and hides the header and footer again.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.feature.event.DragToRefreshEvent;
import com.taobao.uikit.feature.features.pullrefresh.RefreshFooterViewManager;
import com.taobao.uikit.feature.features.pullrefresh.RefreshHeadViewManager;
import com.taobao.uikit.feature.view.TRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Pull down at the top of a TRecyclerView to refresh, reach its end to load more: the header and
 * footer show the state, a DragToRefreshEvent goes to the bus, and the loader's
 * CommonAssembleEvent ends it.
 */
public class DragToRefreshFeature extends AbsFeature<RecyclerView> implements View.OnTouchListener {
    /** States of the pull-refresh managers. */
    private static final int RELEASE_TO_LOAD = 0, PULL_TO_LOAD = 1, LOADING = 2, LOADED = 3;
    private RefreshHeadViewManager head;
    private RefreshFooterViewManager foot;
    private EventBus eventBus;
    /**
     * A value of -1 means no pull is tracked; it is set only on a down touch while the list cannot
     * scroll up, that is, at its top.
     */
    private float downY = -1;
    /**
     * While refreshing, touches go to the list untouched. The loadingMore flag keeps scroll events
     * from posting a second load.
     */
    private boolean refreshing, loadingMore;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        head = new RefreshHeadViewManager(host.getContext(), 0);
        foot = new RefreshFooterViewManager(host.getContext());
        if (host instanceof TRecyclerView) {
            ((TRecyclerView) host).addHeaderView(0, head.getView());
            ((TRecyclerView) host).addFooterView(foot.getView());
        }
        // This replaces any touch listener the host had.
        host.setOnTouchListener(this);
        host.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A positive dy is a downward scroll, and canScrollVertically(1) being false means
                // the end is reached.
                if (dy > 0 && !view.canScrollVertically(1) && !loadingMore && !refreshing) {
                    loadingMore = true;
                    foot.setPadding(0, 0, 0, 0);
                    foot.changeFooterViewByState(LOADING);
                    post(DragToRefreshEvent.Action.LOAD_MORE);
                }
            }
        });
    }

    /**
     * The old bus is unregistered first so onEvent is not delivered twice; null detaches the
     * feature.
     */
    public void setEventBus(EventBus bus) {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        eventBus = bus;
        if (bus != null) {
            bus.register(this);
        }
    }

    private void post(DragToRefreshEvent.Action action) {
        if (eventBus != null) {
            eventBus.post(new DragToRefreshEvent(action));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (refreshing) {
            return false;
        }
        // The pull is halved as resistance; for example, a 300 px drag gives 150. It is computed
        // before the switch, so a down touch, with downY usually -1, yields 0.
        float pulled = downY < 0 ? 0 : (event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getHost().canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled > 0) {
                    // The top padding is pulled minus header height; with a 120 px header, a pull
                    // of 60 shows half of it, and 120 or more shows all of it and switches to
                    // RELEASE_TO_LOAD.
                    head.setPadding(0, (int) pulled - head.getHeight(), 0, 0);
                    head.onUIPositionChanged((int) pulled);
                    head.changeHeaderViewByState(pulled >= head.getHeight() ? RELEASE_TO_LOAD : PULL_TO_LOAD);
                    // Consuming the move keeps the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // The pulled > 0 check stops a tap from refreshing when the header height is still
                // 0.
                if (pulled >= head.getHeight() && pulled > 0) {
                    refreshing = true;
                    head.setPadding(0, 0, 0, 0);
                    head.changeHeaderViewByState(LOADING);
                    post(DragToRefreshEvent.Action.REFRESH);
                    return true;
                }
                head.setPadding(0, -head.getHeight(), 0, 0);
                break;
            default:
                break;
        }
        return false;
    }

    /** Any answer of the loader ends the refresh or load more. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(CommonAssembleEvent event) {
        // LOADING and RETRY do not end a load; every other action does.
        if (event.getAction() == CommonAssembleEvent.Action.LOADING || event.getAction() == CommonAssembleEvent.Action.RETRY) {
            return;
        }
        if (refreshing) {
            refreshing = false;
            head.changeHeaderViewByState(LOADED);
            head.setPadding(0, -head.getHeight(), 0, 0);
        }
        if (loadingMore) {
            loadingMore = false;
            foot.changeFooterViewByState(LOADED);
            foot.setPadding(0, 0, 0, -foot.getHeight());
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
