/*
 * Lays out one child per adapter item in this LinearLayout and rebuilds all children whenever the
 * adapter reports a change. The adapter's notifyDataSetChanged goes through a java.util.Observable
 * to this view's observer, which calls rebuild. setAdapter moves that observer from the old
 * adapter to the new one and rebuilds at once. Each rebuild creates and binds a fresh holder per
 * item.
 */
package com.alibaba.wireless.mvvm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * A LinearLayout showing every row of its adapter (no scrolling, no recycling), for lists inside
 * a scrolling parent; each data change rebuilds the rows.
 */
public class NestListView extends LinearLayout {
    private Adapter adapter;
    /**
     * Held as one instance so setAdapter can unregister exactly what it registered; otherwise a
     * replaced adapter would still rebuild this view.
     */
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            rebuild();
        }
    };

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        // Old rows are removed before the null check, so a null adapter leaves the view empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // For 3 items this makes 3 create-and-bind calls and adds 3 children in item order,
            // each holder made for that position's view type.
            ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * java.util.Observable notifies only after setChanged, so this override sets the flag
         * first; without it notifyDataSetChanged would reach no observer.
         */
        private final Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Every item has type 0 unless a subclass overrides this.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        public VH createViewHolder(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }

        public void bindViewHolder(VH holder, int position) {
            onBindViewHolder(holder, position);
        }

        public void notifyDataSetChanged() {
            observable.notifyObservers(null);
        }

        public void registerObserver(Observer observer) {
            observable.addObserver(observer);
        }

        public void unregisterObserver(Observer observer) {
            observable.deleteObserver(observer);
        }
    }
}
