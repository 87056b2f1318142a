/*
 * A drop-down list shown inside a pop area. It keeps its own copy of the data and a fixed adapter
 * that inflates one item layout per row and passes each row to wrapData. setItemView has to
 * succeed before any data is shown, because the layout id starts at 0. show attaches the list to
 * the pop area and animates it in, and dismiss detaches it.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.photopicker.LayoutException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that drops down into a pop area: one item layout, filled by wrapData for each datum.
 */
public abstract class PopListView<T> extends ListView {
    /**
     * Copy of the caller's list. setData replaces its contents, so the adapter never holds the
     * caller's list.
     */
    private final List<T> data = new ArrayList<T>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one. Otherwise it inflates itemLayout, which
            // is still 0 if setItemView never succeeded.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
            wrapData(position, view, getItem(position));
            return view;
        }
    };
    private int itemLayout;
    private int showHeight;

    public PopListView(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setAdapter(adapter);
    }

    /** Fills an item's view with its datum. */
    public abstract void wrapData(int position, View view, T data);

    /**
     * Checks the id with getLayout first. On failure it throws LayoutException and keeps the
     * previous itemLayout.
     */
    public void setItemView(int layoutId) throws LayoutException {
        try {
            getResources().getLayout(layoutId);
        } catch (Resources.NotFoundException e) {
            throw new LayoutException("no layout " + layoutId);
        }
        itemLayout = layoutId;
    }

    /**
     * A null list just empties the rows.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /** The pop area's height; the list takes up to seven tenths of it. */
    public void setShowHeight(int height) {
        showHeight = height;
    }

    /**
     * True as soon as show has attached the list, even while the pop-in animation is still
     * running.
     */
    public boolean isPopUpShowFinish() {
        return getParent() != null;
    }

    public void show(ViewGroup popArea) {
        if (getParent() == null) {
            // A showHeight of 1000 gives a list height of 700 (1000 * 7 / 10). A showHeight of 0
            // or less gives WRAP_CONTENT.
            int height = showHeight > 0 ? showHeight * 7 / 10 : FrameLayout.LayoutParams.WRAP_CONTENT;
            popArea.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_in_from_top));
        }
    }

    /**
     * Removes the list at once, with no exit animation. Does nothing if the list is not attached.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
