/*
 * Shows the filtered list of all logistics companies, loaded from LogisticsDao when the stub
 * inflates. The input view calls filter, which hands the query to the adapter's Filter. The
 * ListView shows the empty-view text when the result is empty. Tapping a row reports the company
 * to the host SearchLogisticsCompanyActivity and stores it in the history through
 * SearchLogisticsCompanyHistoryView.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果listview展示界面;
 *
 */
public class SearchLogisticsCompanySeekView extends AlibabaViewStub{

	private TextView mEmptyiew;
	private ListView mListView;
	private LogisticsCompanySeekAdapter mAdapter;
	private List<LogisticsModel> mList = new ArrayList<LogisticsModel>();

	
	public SearchLogisticsCompanySeekView(Activity context) {
		super(context);
	}

	public SearchLogisticsCompanySeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int onCreateView() {
		return R.layout.search_filter_city_seek_view;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		
		mEmptyiew = (TextView) findViewByID(R.id.city_seek_emptyview);
		mEmptyiew.setText("没有您要筛选的物流公司");

		mListView = (ListView)findViewByID(R.id.city_seek_listview);
		// With the empty view set, the ListView shows the no-result message in place of the rows
		// whenever the adapter count is 0.
		mListView.setEmptyView(mEmptyiew);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's current list, the last filter result, so the position maps
				// to the row the user tapped.
				if(position >= 0 && position < mAdapter.getAdapterList().size()){
				LogisticsModel  cityModel = mAdapter.getAdapterList().get(position);
				((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(cityModel);
				SearchLogisticsCompanyHistoryView.updateHistorySearchWord(cityModel);
		          }
			}
		});
		// getData also keeps the loaded list in mList; the adapter takes it as the list it
		// filters.
		mAdapter = new LogisticsCompanySeekAdapter(mContext, getData());
		mListView.setAdapter(mAdapter);

	}

	private List<LogisticsModel> getData() {
		mList = LogisticsDao.instance().queryAllLogisticsData();
		return mList;
	}
	
 	/**
 	 * Needs onFinishChildInflate to have run first, since mAdapter is created there.
 	 */
 	public void filter(String str) {
		mAdapter.getFilter().filter(str);
	}
}
