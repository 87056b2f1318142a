package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.BaseListAdapter;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

/**
 * Binds a history list of logistics companies, showing only each company's name and reusing
 * recycled rows when the list supplies them.
 */
public class LogisticsCompanyHistoryAdapter extends BaseListAdapter<LogisticsModel> {

	public LogisticsCompanyHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogisticsModel logisticsModel = getItem(position);
		LinearLayout itemView = null;
		if (convertView == null) {
			itemView = (LinearLayout)mInflater.inflate(R.layout.deliver_search_logistics_history_item_view, null);
		} else {
			itemView = (LinearLayout)convertView;
		}

		TextView name = (TextView)itemView.findViewById(R.id.logistics_history_item_text);
		name.setText(logisticsModel.getCompanyName());
		return itemView;
	}
}
