/*
 * Shows the stored history of chosen logistics companies in a list inflated from a stub layout.
 * After inflation it loads the history from LogisticsStoreService into mListData and into an
 * adapter. Tapping a row passes that company to the host SearchLogisticsCompanyActivity and stores
 * it again through putLogistics. The context must be that activity, since the click handler casts
 * to it.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.store.LogisticsStoreService;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录显示;
 *
 */
public class SearchLogisticsCompanyHistoryView extends AlibabaViewStub {

	public List<LogisticsModel> mListData = new ArrayList<LogisticsModel>();
	private ListView mHistoryList;

	public SearchLogisticsCompanyHistoryView(Activity context) {
		super(context);
	}

	public SearchLogisticsCompanyHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int onCreateView() {
		return R.layout.search_filter_city_history_view;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();

		mHistoryList = (ListView) findViewByID(R.id.city_history_listview);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bounds are checked against mListData, which holds the list given to the adapter
				// below, so positions line up with the rows.
				if (position >= 0 && position < mListData.size()) {
					LogisticsModel cityModel = mListData.get(position);
					((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(cityModel);
					updateHistorySearchWord(cityModel);
				}
			}
		});
		LogisticsCompanyHistoryAdapter adapter = new LogisticsCompanyHistoryAdapter(mContext);
		// Loaded after the listener is set; the listener reads the field at click time, so it sees
		// this list.
		mListData = LogisticsStoreService.instance().getSearchLogisticsHistoryList();
		adapter.setList(mListData);
		mHistoryList.setAdapter(adapter);
	}

	/**
	 * Static so the seek view can record a choice too; it only stores the model and does not
	 * reload the list on screen.
	 */
	public static void updateHistorySearchWord(LogisticsModel model) {
		LogisticsStoreService.instance().putLogistics(model);
	}
	
}
