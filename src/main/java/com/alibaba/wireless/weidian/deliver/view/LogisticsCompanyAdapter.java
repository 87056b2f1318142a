/*
 * Binds logistics company rows for a list with section headers. Each row shows the company name.
 * The row that starts its section, according to the SectionIndexer, also shows the item's sort key
 * as a header. setIndexer must be called before rows are bound, because getView reads the indexer
 * on every call. Recycled rows are reused.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.BaseListAdapter;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

public class LogisticsCompanyAdapter extends BaseListAdapter<LogisticsModel> {

	private SectionIndexer mIndexer;
	public LogisticsCompanyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogisticsModel logisticsModel = getItem(position);
		LinearLayout itemView = null;
		if (convertView == null) {
			itemView = (LinearLayout)mInflater.inflate(R.layout.deliver_choose_logistics_item, null);
		} else {
			itemView = (LinearLayout)convertView;
		}

		TextView name = (TextView)itemView.findViewById(R.id.name);
		RelativeLayout sortKeyLayout = (RelativeLayout)itemView.findViewById(R.id.sort_key_layout);
		TextView sortKey = (TextView)itemView.findViewById(R.id.sort_key);
		name.setText(logisticsModel.getCompanyName());
		// A row shows the header only if it is the first position of its section. For example,
		// with rows A-co, A-tr and B-x, positions 0 and 2 show a header and position 1 hides it. A
		// reused view therefore always gets its visibility reset here.
		int selection = mIndexer.getSectionForPosition(position);
		int position1 = mIndexer.getPositionForSection(selection);
		if (position == position1) {
			sortKey.setText(logisticsModel.getSortKey());
			sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			sortKeyLayout.setVisibility(View.GONE);
		}

		return itemView;
	}

	public void setIndexer(SectionIndexer indexer) {
		this.mIndexer = indexer;
	}
}
