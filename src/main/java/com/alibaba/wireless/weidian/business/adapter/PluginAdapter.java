/*
 * Lays out PluginModel items as a three-column grid of cells, reusing each cell through a
 * ViewHolder kept in its tag. For each position, getView decides whether to show the cell's column
 * divider and row divider. updatePlugins then sets both dividers, chooses the enabled or disabled
 * icon, and fills in the name and description.
 */
package com.alibaba.wireless.weidian.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.mtop.model.PluginModel;

/**
 * 我的插件
 */
public class PluginAdapter extends BaseListAdapter<PluginModel> {
    public PluginAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.weidian_plugin_item, null);
            holder = new ViewHolder();
            holder.img = (AlibabaImageView) convertView.findViewById(R.id.weidian_plugin_item_img);
            holder.text1 = (TextView) convertView.findViewById(R.id.weidian_plugin_item_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.weidian_plugin_item_text2);
            holder.columnDivider = convertView.findViewById(R.id.weidian_plugin_item_column_divider);
            holder.rowDivider = convertView.findViewById(R.id.weidian_plugin_item_row_divider);
            convertView.setTag(holder);
        } else {
            // Recycled views always come from this adapter, so their tag is this ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // The column divider is hidden on every third cell; positions 0 and 1 show it, position 2
        // gives (2+1)%3 == 0 and hides it.
        boolean showColumnDivider = (position + 1) % 3 != 0;
        // Compares the cell's row with getCount()/3; with 7 items, position 6 is in row 2 and 7/3
        // is 2, so its row divider is hidden, while positions 0 to 5 show it.
        boolean showRowDivider = (position / 3) != (getCount() / 3);
        holder.updatePlugins(getItem(position), showColumnDivider, showRowDivider);
        return convertView;
    }

    /**
     * Not static, so it can use the enclosing adapter's imageService.
     */
    public class ViewHolder {
        AlibabaImageView img;
        TextView text1;
        TextView text2;
        View columnDivider;
        View rowDivider;

        public void updatePlugins(PluginModel pluginModel, boolean showColumnDivider, boolean showRowDivider) {
            columnDivider.setVisibility(showColumnDivider ? View.VISIBLE : View.GONE);
            rowDivider.setVisibility(showRowDivider ? View.VISIBLE : View.GONE);

            // userEnableUse chooses between the enabled and disabled icon URLs.
            imageService.bindImage(img, pluginModel.userEnableUse ? pluginModel.enableUseIcon : pluginModel.disableUseIcon);

            text1.setText(pluginModel.name);
            text2.setText(pluginModel.desc);
        }
    }
}
