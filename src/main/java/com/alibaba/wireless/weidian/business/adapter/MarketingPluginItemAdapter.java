/*
 * Renders MarketingPluginModel rows from the base list, reusing row views through a ViewHolder
 * stored as each view's tag. getView attaches the row's model to the holder, and resetItemView
 * fills in the title, icon and optional subtitle. It then wires click and long-click to the
 * listener set through setPluginClickListener. getPlugin finds a model by its code, and
 * setItemBackgroundColor picks the background given to newly inflated rows.
 */
package com.alibaba.wireless.weidian.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.mtop.model.MarketingPluginModel;

public class MarketingPluginItemAdapter extends BaseListAdapter<MarketingPluginModel> {
    private static final String TAG = "MarketingPluginItemAdapter";

    private PluginClickListener pluginClickListener;
    public MarketingPluginItemAdapter(Context context) {
        super(context);
    }

    public void setPluginClickListener(PluginClickListener pluginClickListener) {
        this.pluginClickListener = pluginClickListener;
    }

    /**
     * Returns the first model whose code equals the given one, or null when none matches or there
     * is no list; code must not be null because equals is called on it.
     */
    public MarketingPluginModel getPlugin(String code) {
        if(group != null) {
            for(MarketingPluginModel model: group) {
                if(code.equals(model.code)) {
                    return model;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if its tag is one of this adapter's holders; any other
        // view is replaced by a fresh inflation.
        if(convertView != null && convertView.getTag() !=null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.weidian_marketing_plugin_item, null);
            // The background is applied only at inflation, so changing the color later affects
            // only rows inflated after the change.
            convertView.setBackgroundColor(itemBackgroundColor);
            viewHolder = new ViewHolder();
            viewHolder.content = (View) convertView.findViewById(R.id.plugin_content);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.plugin_icon);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.plugin_title);
            viewHolder.subTitleText = (TextView)convertView.findViewById(R.id.plugin_subtitle);
            viewHolder.tipView = convertView.findViewById(R.id.plugin_point_icon);
            convertView.setTag(viewHolder);
        }
        MarketingPluginModel model = getItem(position);
        // The model is stored before resetItemView because both the texts and the click listeners
        // read it from the holder.
        viewHolder.plugin = model;
        resetItemView(viewHolder);
        return convertView;

    }

    public void resetItemView(final ViewHolder viewHolder) {

        if (viewHolder != null) {
            viewHolder.titleText.setText(viewHolder.plugin.name);

            if(!TextUtils.isEmpty(viewHolder.plugin.icon)) {
                imageService.bindImage(viewHolder.iconImage, viewHolder.plugin.icon);
            }
            if(!TextUtils.isEmpty(viewHolder.plugin.desc)){
                viewHolder.subTitleText.setVisibility(View.VISIBLE);
                viewHolder.subTitleText.setText(viewHolder.plugin.desc);
            } else {
                // Hiding the subtitle when the description is empty stops a recycled row from
                // showing the previous row's text.
                viewHolder.subTitleText.setVisibility(View.GONE);
            }
            // New listeners replace the old ones on every bind; they read viewHolder.plugin when
            // clicked, so they report the model bound most recently.
            viewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are silently ignored.
                    if(pluginClickListener != null) {
                        pluginClickListener.onItemClick(viewHolder.plugin);
                    }
                }
            });
            viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(pluginClickListener != null) {
                        pluginClickListener.onItemLongClick(viewHolder.plugin);
                    }
                    // Returning true marks the long press as consumed, so it does not also fire
                    // the normal click.
                    return true;
                }
            });
        }
    }

    private void setIcon(ViewHolder itemInfoViewHolder) {
        String url = itemInfoViewHolder.plugin.icon;
        imageService.bindImage(itemInfoViewHolder.iconImage, url);
    }




    /**
     * Per-row cache of child views plus the model currently shown, kept as the row's tag.
     */
    public static class ViewHolder {
        public View padding;
        public TextView titleText;
        public View content;
        public TextView subTitleText;
        public ImageView iconImage;
        public View divider;
        public View tipView;
        public MarketingPluginModel plugin;
    }
    /**
     * Rows are white unless setItemBackgroundColor is called before they are inflated.
     */
    private int itemBackgroundColor = Color.WHITE;
    public void setItemBackgroundColor(int backgroundColor) {
        this.itemBackgroundColor = backgroundColor;
    }

    public interface PluginClickListener {
        public void onItemClick(MarketingPluginModel imPluginModel);
        public void onItemLongClick(MarketingPluginModel imPluginModel);
    }
}
