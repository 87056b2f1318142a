/*
 * Wraps whatever adapter is set in a HeaderViewAdapter, which lists the header views, then the
 * wrapped rows, then the footer views; the view also keeps features that can be looked up by
 * class. The header and footer lists live on the view and the inner adapter reads them directly,
 * so adding one only needs a full refresh through changed(). Row changes reported by the wrapped
 * adapter are passed on with their positions shifted by the current header count.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's rows, and features added to
 * it (see feature.features).
 */
public class TRecyclerView extends RecyclerView {
    /**
     * Kept in the order they were added, so findFeature returns the earliest match.
     */
    private final List<AbsFeature<? super RecyclerView>> features = new ArrayList<AbsFeature<? super RecyclerView>>();
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    /**
     * Null until setAdapter is given a non-null adapter. Headers added before that need no
     * refresh, because the wrapper reads the lists when it counts rows.
     */
    private HeaderViewAdapter headerViewAdapter;

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFeature(AbsFeature<? super RecyclerView> feature) {
        features.add(feature);
        // The feature is already in the list when setHost runs, so findFeature can reach it from
        // inside that call.
        feature.setHost(this);
    }

    /**
     * Returns the first feature that is an instance of type, subclasses included, or null when
     * none is.
     */
    public AbsFeature findFeature(Class<?> type) {
        for (AbsFeature feature : features) {
            if (type.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    public void addHeaderView(View view) {
        // Appends after the existing headers.
        addHeaderView(headers.size(), view);
    }

    public void addHeaderView(int index, View view) {
        // The index must lie in 0..size, else List.add throws IndexOutOfBoundsException.
        headers.add(index, view);
        changed();
    }

    public void addFooterView(View view) {
        addFooterView(footers.size(), view);
    }

    public void addFooterView(int index, View view) {
        footers.add(index, view);
        changed();
    }

    private void changed() {
        // A full refresh is needed because an insert at any index shifts every later position, and
        // header and footer view types are derived from position.
        if (headerViewAdapter != null) {
            headerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper; any other adapter gets a new wrapper, which listens
        // to it from then on.
        headerViewAdapter = adapter == null ? null : new HeaderViewAdapter(adapter);
        super.setAdapter(headerViewAdapter);
    }

    /**
     * The headers, the wrapped adapter's rows, then the footers; changes of the wrapped adapter
     * come through shifted by the headers.
     */
    public class HeaderViewAdapter extends Adapter<ViewHolder> {
        /**
         * Headers get -1000, -1001, … and footers -2000, -2001, … by index, so the view type alone
         * tells onCreateViewHolder which view to use.
         */
        private static final int TYPE_HEADER = -1000, TYPE_FOOTER = -2000;
        private final Adapter wrapped;

        HeaderViewAdapter(Adapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // For example, with 2 headers a change to inner rows 0..1 is reported for
                    // positions 2..3.
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + headers.size(), to + headers.size());
                }
            });
        }

        public Adapter getWrappedAdapter() {
            return wrapped;
        }

        public int getHeadersCount() {
            return headers.size();
        }

        @Override
        public int getItemCount() {
            // For example, 2 headers, 3 rows and 1 footer give 6 positions.
            return headers.size() + wrapped.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // With 2 headers, position 0 gives -1000 and position 1 gives -1001.
                return TYPE_HEADER - position;
            }
            int inner = position - headers.size();
            if (inner < wrapped.getItemCount()) {
                return wrapped.getItemViewType(inner);
            }
            // With 2 headers, 3 rows and 1 footer, position 5 has inner 3 and footer index 0,
            // which gives -2000.
            return TYPE_FOOTER - (inner - wrapped.getItemCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This accepts the types from -1000 down to the last footer's type. The wrapped
            // adapter's own view types must stay outside that range or they would be read as
            // headers or footers.
            if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER - footers.size()) {
                // Types above -2000 are headers: -1001 gives header index 1. The rest are footers:
                // -2000 gives footer index 0.
                View view = viewType > TYPE_FOOTER ? headers.get(TYPE_HEADER - viewType) : footers.get(TYPE_FOOTER - viewType);
                // A View can have only one parent, and RecyclerView cannot add a child that is
                // still attached elsewhere, so the view is detached from its old parent first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(view) {
                };
            }
            return wrapped.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - headers.size();
            // Header and footer positions are not bound: their views are shown as they were added.
            if (inner >= 0 && inner < wrapped.getItemCount()) {
                wrapped.onBindViewHolder(holder, inner);
            }
        }
    }
}
