/*
 * Pools page views for reuse. destroyItem detaches a page and adds it to the pool, and
 * instantiateItem passes the most recently pooled view to getView as convertView, or null when the
 * pool is empty. A subclass must rebind convertView for the new position, since it still shows
 * whatever page it last held. The pool holds only pages that have been taken down and grows
 * without limit.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A pager adapter built like a list adapter: pages taken down are handed back to getView. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final List<View> recycled = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is taken from the end of the list, so the most recently removed page is reused
        // first and the removal costs no shifting.
        View view = getView(position, recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, which is why destroyItem can cast the key back
        // to a View.
        return view == object;
    }
}
