/*
 * Screen for picking a logistics company. onCreate inflates a layout holding an input view, a
 * history view and a seek view; the input and history views start visible and the seek view starts
 * hidden. The getters hand the history and seek views to code that holds this activity. When a
 * company is chosen, updateAndNotifyLogisticCompanyChoosed first writes the higher search count to
 * the database, then returns the model to the calling screen and closes this one.
 */
package com.alibaba.wireless.weidian.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.AlibabaTitleBarActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.view.SearchLogisticsCompanyHistoryView;
import com.alibaba.wireless.weidian.deliver.view.SearchLogisticsCompanyInputView;
import com.alibaba.wireless.weidian.deliver.view.SearchLogisticsCompanySeekView;

/**
 * search
 */
public class SearchLogisticsCompanyActivity extends AlibabaTitleBarActivity {

    private SearchLogisticsCompanyInputView mSearchLogisticsCompanyInputView;

    private SearchLogisticsCompanyHistoryView mSearchLogisticsCompanyHistoryView;

    private SearchLogisticsCompanySeekView mSearchLogisticsCompanySeekView;

    @Override
    protected String getCommonTitle() {
        return "检索物流公司";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_search_logistics_company_main_view);

        mSearchLogisticsCompanyInputView =
                (SearchLogisticsCompanyInputView) findViewById(R.id.search_logistics_company_input_view);
        mSearchLogisticsCompanyHistoryView =
                (SearchLogisticsCompanyHistoryView) findViewById(R.id.search_logistics_company_history_view);
        mSearchLogisticsCompanySeekView =
                (SearchLogisticsCompanySeekView) findViewById(R.id.search_logistics_company_seek_view);

        mSearchLogisticsCompanyInputView.setVisibility(View.VISIBLE);
        mSearchLogisticsCompanyHistoryView.setVisibility(View.VISIBLE);
        mSearchLogisticsCompanySeekView.setVisibility(View.VISIBLE);

        // All three views are made visible and then the seek view alone is hidden, so only input
        // and history show at start; INVISIBLE, unlike GONE, keeps the seek view's layout space.
        mSearchLogisticsCompanySeekView.setVisibility(View.INVISIBLE);


    }

    /**
     * Returns null if called before onCreate has run.
     */
    public SearchLogisticsCompanySeekView getSeekView(){
        return mSearchLogisticsCompanySeekView;
    }

    public SearchLogisticsCompanyHistoryView getHistoryView(){
        return mSearchLogisticsCompanyHistoryView;
    }

    /**
     * 更新并通知调用页，当前选择的物流公司
     * @param model
     */
    public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel model){
        //更新DB
        LogisticsDao.instance().updateSearchCount(model);
        //构造intent
        Intent intent = new Intent();
        // The whole model, not just a name, is stored under this key, so the calling screen must
        // read it back as a LogisticsModel.
        intent.putExtra("key_logistics_company_name", model);
        //通知调用页
        doNotifyLogisticCompanyChoosed(intent);
    }

    public void doNotifyLogisticCompanyChoosed(Intent intent){
        // The caller's onActivityResult receives result code 16384 rather than RESULT_OK, so it
        // must check for that value to pick up the extra.
        setResult(16384, intent);
        finish();
    }
}
