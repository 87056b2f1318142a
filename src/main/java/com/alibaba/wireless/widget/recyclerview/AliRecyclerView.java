/*
 * Wraps a RecyclerView in a FrameLayout whose inflated layout also holds a pull-to-refresh frame
 * and a ViewStub for an empty view, and forwards common RecyclerView calls to the inner list.
 * Pull-to-refresh is set up by enablePullToRefresh, which setOnPullToRefreshListener calls. The
 * load-more footer is handed to the adapter by enableLoadMore, which does nothing until setAdapter
 * has stored an adapter. setAdapter registers an observer whose callbacks each show or hide the
 * empty stub by data item count and finish any running refresh. The type recorded by the first
 * setLayoutManager call is passed to the adapter with the footer.
 */
package com.alibaba.wireless.widget.recyclerview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.loadinglayout.PtrLoading1688Head;
import com.alibaba.wireless.widget.loadinglayout.RefreshBaseView;
import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout;
import com.alibaba.wireless.widget.pulltorefresh.PtrFrameLayout;
import com.alibaba.wireless.widget.pulltorefresh.PtrHandler;
import com.alibaba.wireless.widget.pulltorefresh.PtrIndicator;
import com.alibaba.wireless.widget.pulltorefresh.PtrUIHandler;

/**
 * 集成PullToRefresh 和 LoadingLayout的RecyclerView 兼容原生RecyclerView
 * 额外功能：
 *  1. PullToRefresh 2. LoadingLayout
 */

public class AliRecyclerView extends FrameLayout {

    /**
     * Values stored in layoutManagerType; 0 means no layout manager has been classified yet.
     */
    public static final int LAYOUT_MANAGER_TYPE_LINEAR = 1;
    public static final int LAYOUT_MANAGER_TYPE_GRID = 2;
    public static final int LAYOUT_MANAGER_TYPE_STAGGERED_GRID = 3;
    public interface OnPullToRefreshListener{
        void refresh();
    }
    public interface OnLoadMoreListener {
        void loadMore();
    }
    private OnLoadMoreListener onLoadMoreListener;
    private OnPullToRefreshListener onPullToRefreshListener;
    /**
     * Stays 0 until setLayoutManager classifies a layout manager; once non-zero it is never
     * changed, even if another layout manager is set.
     */
    protected int layoutManagerType;
    public RecyclerView mRecyclerView;
    public PtrFrameLayout mPtrFrameLayout;
    private AliRecyclerAdapter mAdapter;
    protected ViewStub mEmpty;
    /**
     * 0 means no empty layout is configured, and showEmptyView, hideEmptyView and setAdapter then
     * leave the stub alone.
     */
    protected int mEmptyId;
    protected View mEmptyView;
    /**
     * Caller-supplied views must be set before enablePullToRefresh or enableLoadMore runs; those
     * methods create defaults only when these are still null.
     */
    protected RefreshBaseView mHeaderLayout,mFootLayout;

    public AliRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public AliRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AliRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search those children.
        View view = inflater.inflate(R.layout.view_recycler_layout, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mEmpty =  (ViewStub)view.findViewById(R.id.recycler_empty_view);
        mEmpty.setLayoutResource(mEmptyId);
        if (mEmptyId != 0)
            mEmptyView = mEmpty.inflate();
        mEmpty.setVisibility(View.GONE);
    }

    public View createDefaultEmptyView(@LayoutRes int emptyResourceId) {
        setEmptyView(emptyResourceId);
        return mEmptyView;
    }

    /**
     * After the first inflate, the ViewStub has left the hierarchy and its place is held by the
     * inflated view. To inflate a new layout, the stub must be put back at that view's index,
     * because ViewStub.inflate needs the stub to have a parent.
     */
    public void setEmptyView(@LayoutRes int emptyResourceId) {
        mEmptyId = emptyResourceId;
        mEmpty.setLayoutResource(mEmptyId);
        if (mEmptyId != 0) {
            if (mEmptyView != null && mEmptyView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) mEmptyView.getParent();
                int index = parent.indexOfChild(mEmptyView);
                parent.removeView(mEmptyView);
                parent.addView(mEmpty, index);
            }
            mEmptyView = mEmpty.inflate();
        }
        // Once the stub is inflated, setVisibility on it is applied to the inflated view, so the
        // new empty view starts hidden.
        mEmpty.setVisibility(View.GONE);
    }
    /**
     * Has no effect while no empty layout id is set.
     */
    public void showEmptyView(){
        if (mEmptyId != 0)
            mEmpty.setVisibility(View.VISIBLE);
    }
    public void hideEmptyView(){
        if (mEmptyId != 0)
            mEmpty.setVisibility(View.GONE);
    }

    /**
     * 设置传入的下拉刷新，可以是PTR开头的head
     * @param head  必须不为null
     */
    public void setPullToRefreshHead(@NonNull RefreshBaseView head){
        mHeaderLayout = head;
    }

    /**
     * 设置底部LoadMore
     * @param footer 必须不为null
     */
    public void setLoadMoreFooter(@NonNull RefreshBaseView footer){
        mFootLayout = footer;
    }

    /**
     *  启用下拉刷新
     */
    public  void enablePullToRefresh() {
        // mPtrFrameLayout stays null until this runs, which is why refreshComplete checks it for
        // null.
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.pull_to_refresh_head);
        if(mHeaderLayout == null){
            mHeaderLayout = new PtrLoading1688Head(getContext());
        }
        mHeaderLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPtrFrameLayout.setHeaderView(mHeaderLayout);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1f);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPullToRefresh(false);//不支持下拉一次，一次刷新完成
        mPtrFrameLayout.setEnabledNextPtrAtOnce(true);
        // Drives the header view from the frame's callbacks: refreshing when a refresh begins,
        // reset when it completes, and pulling with the current vertical offset while it moves.
        mPtrFrameLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {}

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {}

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mHeaderLayout.refreshing();
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
                mHeaderLayout.reset();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                mHeaderLayout.pulling(ptrIndicator.getCurrentPosY());
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already at its top. For
                // example, with the list scrolled down one row, canScrollVertically(-1) is true,
                // so this returns false and the gesture scrolls the list instead.
                // canScrollVertically is only available from API 14, so older devices check
                // scrollY instead.
                boolean toReturn = true;
                if (Build.VERSION.SDK_INT < 14) {
                    if (content.getScrollY() > 0) {
                        toReturn = false;
                    }
                } else {
                    if (content.canScrollVertically(-1)) {
                        toReturn = false;
                    }
                }
                return toReturn;
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The listener is unset when enablePullToRefresh is called directly.
                if (onPullToRefreshListener != null) {
                    onPullToRefreshListener.refresh();
                }
            }
        });
    }

    /**
     * 开启底部加载更多
     */
    public void enableLoadMore(){
        // Does nothing without an adapter. Once the adapter has a loader view, later calls also
        // change nothing, so the footer, type and listener handed over the first time stay in
        // place.
        if(mAdapter!=null && mAdapter.getCustomLoaderView() == null){
            if(mFootLayout == null){
                mFootLayout = new LoadingLayout(getContext(), 1,null);
            }
            mFootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAdapter.setCustomLoaderView(mFootLayout);
            // After setAdapter this is non-zero, because setAdapter installs a LinearLayoutManager
            // when none is present.
            mAdapter.setLayoutManagerType(this.layoutManagerType);
            mAdapter.setOnLoadMoreListener(this.onLoadMoreListener);
        }

    }

    /**
     * enableLoadMore runs straight away, so calling this before setAdapter stores the listener
     * without giving it to any adapter.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        enableLoadMore();
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener) {
        this.onPullToRefreshListener = onPullToRefreshListener;
        enablePullToRefresh();
    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener customOnScrollListener) {
        mRecyclerView.addOnScrollListener(customOnScrollListener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener customOnScrollListener) {
        mRecyclerView.removeOnScrollListener(customOnScrollListener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.removeItemDecoration(decor);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.addOnItemTouchListener(listener);
    }

    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecyclerView.removeOnItemTouchListener(listener);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * The layout manager is always installed, but only the first call that classifies one sets the
     * type and span lookup.
     */
    public void setLayoutManager(final RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
        if (layoutManagerType == 0) {
            // GridLayoutManager is checked before LinearLayoutManager because it is a subclass of
            // it; in the other order a grid would be recorded as linear.
            if (layout instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE_GRID;
                ((GridLayoutManager)layout).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 256 takes one column and 257 takes the whole row; with a span
                        // count of 3, a 257 item returns 3. Every other type asks the adapter for
                        // its span. mAdapter is read on each call, so the lookup uses whatever
                        // adapter is current.
                        switch (mAdapter.getItemViewType(position)) {
                            case 256: {
                                return 1;
                            }
                            case 257: {
                                return ((GridLayoutManager)layout).getSpanCount();
                            }
                            default: {
                                return mAdapter.getSpanSize(mAdapter.getItemViewType(position));
                            }
                        }
                    }
                });
            } else if (layout instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE_LINEAR;
            } else if (layout instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE_STAGGERED_GRID;
            } else {
                // The layout manager has already been set on the list, and the type stays 0.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }
    }

    public AliRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The order matters. The adapter is attached first, then a default linear layout manager is
     * supplied when none exists, then the observer is registered, and finally the initial empty
     * state is checked.
     */
    public void setAdapter(AliRecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        if (mRecyclerView.getLayoutManager() == null) {
            this.setLayoutManager(new LinearLayoutManager(this.getContext()));
        }
        if (mAdapter != null) {
            // Every kind of data change goes through updateHelperDisplays, so inserts, removals,
            // moves and full reloads all re-check the empty view and end a pending refresh.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onItemRangeChanged(int startPos, int itemCount) {
                    super.onItemRangeChanged(startPos, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeInserted(int startPos, int itemCount) {
                    super.onItemRangeInserted(startPos, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeRemoved(int startPos, int itemCount) {
                    super.onItemRangeRemoved(startPos, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeMoved(int fromPos, int toPos, int itemCount) {
                    super.onItemRangeMoved(fromPos, toPos, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateHelperDisplays();
                }
            });
        }
        // The observer reacts only to later changes, so the starting state is checked here; a null
        // adapter counts as empty.
        if(mAdapter == null || mAdapter.getDataItemCount() == 0){
            if (mEmptyId != 0)
                mEmpty.setVisibility(View.VISIBLE);;
        }

    }

    /**
     * The empty view is shown only when there are no data items and a layout is configured. Any
     * data change also counts as the end of a pull-to-refresh.
     */
    protected void updateHelperDisplays() {
        if (mAdapter != null) {
            if(mAdapter.getDataItemCount() == 0 ){
                mEmpty.setVisibility(mEmptyId == 0 ? View.GONE : View.VISIBLE);
            }else{
                if(mEmptyId != 0)
                    mEmpty.setVisibility(View.GONE);
            }
            refreshComplete();
        }
    }

    /**
     * PTR下拉RefreshComplete
     */
    public void refreshComplete(){
        // Before enablePullToRefresh, or while no refresh is running, this does nothing.
        if(mPtrFrameLayout!=null && mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * Returns the same object as the public mRecyclerView field.
     */
    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    public int getLayoutManagerType() {
        return layoutManagerType;
    }


    /**
     * 列表滑动到底
     */
    public void smoothScrollToBottom(){
        // The target is the position just after the last data item. For example, with 10 data
        // items it scrolls to position 10, one past index 9. mAdapter must be set.
        mRecyclerView.smoothScrollToPosition(mAdapter.getDataItemCount());
    }
    /**
     * 列表滑动到指定位置
     */
    public void scrollToPosition(int pos){
        mRecyclerView.scrollToPosition(pos);
    }

    /**
     * Same target as smoothScrollToBottom, but jumps there without animation.
     */
    public void scrollToBottom(){
        mRecyclerView.scrollToPosition(mAdapter.getDataItemCount());
    }
}
