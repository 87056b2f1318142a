/*
 * Lists a subclass's data rows and appends one extra row holding the custom loader view whenever
 * one is set. Position alone decides the row kind: positions from getDataItemCount() onward are
 * the loader. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all rely on
 * that rule. Binding the loader row is what calls the load-more listener.
 */
package com.alibaba.wireless.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of an AliRecyclerView: the data rows, then (with load more on) the loader row, whose
 * showing asks for the next page.
 */
public abstract class AliRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types: a data row (unless getDataItemViewType says otherwise) and the loader row. */
    public static final int VIEW_TYPE_ITEM = 256, VIEW_TYPE_LOADER = 257;
    /**
     * Setting this view is what adds the loader row. The one view instance serves every loader
     * holder.
     */
    private View customLoaderView;
    /**
     * Compared with the staggered grid constant to decide whether the loader spans all columns.
     */
    private int layoutManagerType;
    private AliRecyclerView.OnLoadMoreListener onLoadMoreListener;

    public abstract int getDataItemCount();

    public abstract VH onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(VH holder, int position);

    /**
     * Overrides should avoid VIEW_TYPE_LOADER, because onCreateViewHolder treats that type as the
     * loader row.
     */
    public int getDataItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /** Columns a row of this type spans in a grid. */
    public int getSpanSize(int viewType) {
        return 1;
    }

    public View getCustomLoaderView() {
        return customLoaderView;
    }

    public void setCustomLoaderView(View view) {
        customLoaderView = view;
        // Setting or clearing the view changes the item count by one, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    public void setLayoutManagerType(int type) {
        layoutManagerType = type;
    }

    public void setOnLoadMoreListener(AliRecyclerView.OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 10 data rows plus a loader view give 11 items.
        return getDataItemCount() + (customLoaderView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 data rows, positions 0 to 9 ask the subclass for their type and position 10 is
        // the loader.
        return position < getDataItemCount() ? getDataItemViewType(position) : VIEW_TYPE_LOADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADER) {
            // A view can have only one parent, so the shared loader view is removed from any
            // earlier parent before a new holder wraps it.
            if (customLoaderView.getParent() != null) {
                ((ViewGroup) customLoaderView.getParent()).removeView(customLoaderView);
            }
            // In a staggered grid the loader gets full-span params so it stretches over every
            // column.
            if (layoutManagerType == AliRecyclerView.LAYOUT_MANAGER_TYPE_STAGGERED_GRID) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                customLoaderView.setLayoutParams(lp);
            }
            return new RecyclerView.ViewHolder(customLoaderView) {
            };
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            // Load more fires on every bind of the loader row, such as each time it scrolls back
            // into view, so the listener must tolerate repeated calls.
            if (onLoadMoreListener != null) {
                onLoadMoreListener.loadMore();
            }
        } else {
            // Every data holder comes from onCreateDataViewHolder, which is why the unchecked cast
            // to VH holds.
            onBindDataViewHolder((VH) holder, position);
        }
    }
}
