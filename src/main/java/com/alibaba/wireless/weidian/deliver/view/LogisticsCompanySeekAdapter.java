/*
 * Backs the logistics-company search list: it shows the company names of a list of LogisticsModel
 * and narrows that list through a Filter. The filter searches a copy of the list given to the
 * constructor, taken on the first filter call, and publishResults replaces the shown list with
 * each result. A query holding any character from the basic CJK range is matched as a substring of
 * the company name; otherwise it is matched against the name's pinyin. Both kinds of match ignore
 * case.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alibaba.wireless.util.ChineseToPinyin;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsCompanySeekAdapter extends BaseAdapter implements Filterable{
	private Context context;
	/**
	 * logisticsNameList is what the rows show and is replaced by each filter result;
	 * originLogisticsNameList keeps the list given at construction, which the filter copies.
	 */
	private List<LogisticsModel> logisticsNameList ;
	private List<LogisticsModel> originLogisticsNameList;
	private MyFilter myFilter;
	/**
	 * Matches one character in the basic CJK unified ideographs range, U+4E00 to U+9FA5; a single
	 * hit decides which match mode the filter uses.
	 */
	static Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
	public LogisticsCompanySeekAdapter(Context context,List<LogisticsModel> cityNameList) {
		this.context = context;
		this.logisticsNameList = cityNameList;
		originLogisticsNameList = cityNameList;
	}
	
	@Override
	public int getCount() {
		//如果logisticsNameList不为空,则list大小;否则为0;
		return logisticsNameList == null ? 0 : logisticsNameList.size();
	}
	
	@Override
	public Object getItem(int position) {
		//如果logisticsNameList不为空,则返回对应的Item对象;否则返回0;
		return logisticsNameList == null ? 0 : logisticsNameList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		//按照每个item的id
		return position;
	}
	/**
	 * A null argument is ignored, so the shown list keeps its previous value; this does not change
	 * the list the filter searches.
	 */
	public void setList(List<LogisticsModel> mList) {
		if (mList != null)
			this.logisticsNameList = mList;
	}
	
	/**
	 * Returns -1 until a filter runs with an empty query; after that it holds the full list size,
	 * and non-empty queries leave it unchanged.
	 */
	public int getRealDataCount() {
		return realDataCount;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given, and its TextView is cached in a
		// ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate( 
					R.layout.search_filter_city_seek_item_view, null);
			holder = new ViewHolder();
			holder.tv_cityName = (TextView) convertView.findViewById(R.id.city_filter_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//更新界面上logisticsName的显示
		if(logisticsNameList != null){
			holder.tv_cityName.setText(logisticsNameList.get(position).getCompanyName());
		}
		return convertView;
	}
	
	public List<LogisticsModel> getAdapterList() {
		return logisticsNameList;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused for every query.
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}
	
	class MyFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();
			if(prefix == null){
				return filterResults;
			}
			String prefixStr = prefix.toString();
			//这里通过判断里面的某些字段是否包含KeyPrefix，来判断是否能匹配上
			Matcher matcher = chinesePattern.matcher(prefixStr);
			// find() rather than matches(): one Chinese character anywhere in the query, as in
			// "顺f", switches to matching on the name itself.
			boolean isContainChinese = matcher.find();
			
			// The copy is taken on the first call only, so later setList calls do not change what
			// is searched.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<LogisticsModel>(originLogisticsNameList);
				}
			}
			// An empty query returns a copy of the full list and records its size in
			// realDataCount.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<LogisticsModel> list = new ArrayList<LogisticsModel>(mOriginalValues);
					filterResults.values = list;
					filterResults.count = list.size();
					realDataCount = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();
				List<LogisticsModel> values = mOriginalValues;
				int count = values.size();

				List<LogisticsModel> newFilterData = new ArrayList<LogisticsModel>(count);

				for (int i = 0; i < count; i++) {
					LogisticsModel logisticsModel = values.get(i);
					if (logisticsModel == null)
						continue;
					if (logisticsModel != null) {
						// Latin input is looked for inside the lower-cased pinyin of each company
						// name; that pinyin is worked out again for every item on every query.
						if (!isContainChinese) {
							String str = logisticsModel.getCompanyName();
							String strPinYin = ChineseToPinyin.getPinyin(str);
							if (strPinYin.toLowerCase().indexOf(prefixString) >= 0) {
								newFilterData.add(logisticsModel);
							}
						}else {
							String str = logisticsModel.getCompanyName();
							if (str.toLowerCase().indexOf(prefixString) >= 0) {
								newFilterData.add(logisticsModel);
							}
						}
					}
				}
				filterResults.values = newFilterData;
				filterResults.count = newFilterData.size();
			}
			//这一块为了绘制界面，主要统计数据个数的改变
			return filterResults;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {// 通知修改
			// Runs on the UI thread after performFiltering; a count of 0 invalidates the data set,
			// and any other count reports a change.
			logisticsNameList = (List<LogisticsModel>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			}
			else {
				notifyDataSetInvalidated();
			}
		}
	}

	private ArrayList<LogisticsModel> mOriginalValues;
	private final Object mLock = new Object();
	private int realDataCount = -1;
	 static class ViewHolder {     
		  TextView tv_cityName;     
	  } 
}
