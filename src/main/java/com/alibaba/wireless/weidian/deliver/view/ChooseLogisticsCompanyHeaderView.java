/*
 * Builds the header of the logistics company chooser list. The constructor makes the search box
 * act as a button that calls the activity's searchLogisticsCompany. initHeaderView then fills the
 * container with one row per frequently used company returned by LogisticsDao, and shows the
 * section only when there is at least one. Clicking a row hands that company's model to the
 * activity's updateAndNotifyLogisticCompanyChoosed.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流公司选择界面顶部常用物流列表
 *
 */
public class ChooseLogisticsCompanyHeaderView {
	private View mContentView;
	/**
	 * Must be a ChooseLogisticsCompanyActivity, because both click handlers cast to it when they
	 * fire.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	private LinearLayout favoriteLogisticsLayout;             //最常使用物流公司layout
	private LinearLayout frequentUsedLogisticsContainer;      //最常使用物流公司container
	private EditText logisticsSearch;                         //物流公司搜索框
	

	public ChooseLogisticsCompanyHeaderView(Activity context, View contentView) {
		mContentView = contentView;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		logisticsSearch = (EditText)mContentView.findViewById(R.id.logistics_search_input);
		logisticsSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ChooseLogisticsCompanyActivity)mContext).searchLogisticsCompany();
			}
		});
		
		
		favoriteLogisticsLayout = (LinearLayout) mContentView.findViewById(R.id.deliver_search_favorite_logistics_layout);
        frequentUsedLogisticsContainer = (LinearLayout) mContentView.findViewById(R.id.deliver_search_favorite_logistics_item_layout);
	}

	/**
	 * queryTopThreeSearchLogistics must not return null, since size() is called on it. Rows are
	 * appended without clearing the container, so each call adds them again. With no results, the
	 * section keeps the visibility set in the layout.
	 */
	public void initHeaderView(){
		List<LogisticsModel> models = new ArrayList<LogisticsModel>();
		List<LogisticsModel> topThreeSearchCities = LogisticsDao.instance().queryTopThreeSearchLogistics();
		if(topThreeSearchCities.size()==0){
		}else{
			
			for (int i = 0; i < topThreeSearchCities.size(); i++) {
				addLayout(topThreeSearchCities.get(i), frequentUsedLogisticsContainer);									
			}	
			favoriteLogisticsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("InlinedApi")
	private void addLayout(final LogisticsModel logisticsModel, LinearLayout yourLayout) {
		// Null entries in the query result are skipped and add no row.
		if(logisticsModel != null){
			// Inflated with no parent, so the row takes its size from addView: full width and 45
			// dp high after dipToPixel converts it to pixels.
			RelativeLayout layout = (RelativeLayout)mInflater.inflate(R.layout.deliver_choose_logistics_listheaderview_item, null);
			TextView textView = (TextView)layout.findViewById(R.id.deliver_search_logistics_frequent_item_name);
			textView.setText(logisticsModel.getCompanyName());
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChooseLogisticsCompanyActivity)mContext).updateAndNotifyLogisticCompanyChoosed(logisticsModel);
				}
			});
			yourLayout.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(45));
			
		}

	}
}
