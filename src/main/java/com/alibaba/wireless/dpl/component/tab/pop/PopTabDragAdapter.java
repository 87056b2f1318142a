/*
 * Shows the tab titles as centred TextViews and marks the one whose position matches the layout's
 * selected tab. The selection is read only when a view is bound, so a change of tab shows only
 * after the list is redrawn, for instance through notifyDataSetChanged.
 */
package com.alibaba.wireless.dpl.component.tab.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.List;

/**
 * The tabs of a DPLTabLayout as a grid of titles (the "all tabs" popup), the selected one marked.
 */
public class PopTabDragAdapter extends BaseAdapter {
    private final Context context;
    private final DPLTabLayout tabLayout;
    private final List<DPLTabLayout.Tab> tabs;

    public PopTabDragAdapter(Context context, DPLTabLayout tabLayout, List<DPLTabLayout.Tab> tabs) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView and resets every property it sets, so no state is left over
        // from the title it showed before.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, DisplayUtil.dipToPixel(8), 0, DisplayUtil.dipToPixel(8));
        text.setText(tabs.get(position).text);
        boolean selected = position == tabLayout.getSelectedTabPosition();
        text.setSelected(selected);
        // Orange marks the selected title and dark grey the rest, the same values DPLTabLayout
        // uses when no attributes are set.
        text.setTextColor(selected ? 0xffff7300 : 0xff333333);
        return text;
    }
}
