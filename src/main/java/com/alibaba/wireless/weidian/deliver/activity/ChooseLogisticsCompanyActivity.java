/*
 * Screen for choosing a logistics company from a list view in its layout. A pick made here or
 * returned by the search screen goes through doNotifyLogisticCompanyChoosed. That method passes
 * the company id and name to the ChooseLogistic JS bridge when one is registered. It then returns
 * the same intent to the caller with RESULT_CODE__CHOOSE_LOGISTICS and finishes.
 */
package com.alibaba.wireless.weidian.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.AlibabaTitleBarActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.view.ChooseLogisticsCompanyView;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.forwing.jsapi.ChooseLogisticHandler;

import java.io.Serializable;

/**
 * 选择物流公司
 */
public class ChooseLogisticsCompanyActivity extends AlibabaTitleBarActivity {
	/**
	 * Codes shared with the search screen and callers. The chosen company travels as a
	 * Serializable LogisticsModel under KEY_CHOOSED_LOGISTICS_COMPANY.
	 */
	public interface LogisticsConstant {

		int REQUEST_CODE_CHOOSE_LOGISTICS = 4096;

		int RESULT_CODE__CHOOSE_LOGISTICS = 0x00002000;

		int REQUEST_CODE_CHOOSE_FROM_SEARCH = 0x00003000;

		int RESULT_CODE_CHOOSE_FROM_SEARCH = 0x00004000;
		/**
		 * 选择的物流公司名称
		 */
		String KEY_CHOOSED_LOGISTICS_COMPANY = "key_logistics_company_name";
	}

	/**
	 * 选择物流公司view
	 */
	private ChooseLogisticsCompanyView mChooseLogisticsCompanyView;

	@Override
	protected String getCommonTitle() {
		return "选择物流公司";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_choose_logistics_main);
		mChooseLogisticsCompanyView = (ChooseLogisticsCompanyView) findViewById(R.id.logistics_view);
		mChooseLogisticsCompanyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LogisticsConstant.REQUEST_CODE_CHOOSE_FROM_SEARCH:
			if (data != null) {
				// Any other result code, such as a cancelled search, leaves this screen open with
				// nothing reported.
				if (resultCode == LogisticsConstant.RESULT_CODE_CHOOSE_FROM_SEARCH) {// 是用户选中的，可通知外部
					doNotifyLogisticCompanyChoosed(data);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 拉起搜索页面以便选择物流公司
	 */
	public void searchLogisticsCompany() {
		Intent i = new Intent("android.alibaba.weidian.action.search.logistics.seek");
		i.setPackage(getPackageName());
		startActivityForResult(i, LogisticsConstant.REQUEST_CODE_CHOOSE_FROM_SEARCH);
	}

	/**
	 * 更新用户选择的物流公司
	 * 
	 * @param logisticsModel 物流公司
	 */
	public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel logisticsModel) {
		// Bumps the company's search count in the local store, then wraps the model in a new
		// intent for the shared notify path.
		LogisticsDao.instance().updateSearchCount(logisticsModel);// 记录搜索次数
		Intent intent = new Intent();
		intent.putExtra(LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY, logisticsModel);
		doNotifyLogisticCompanyChoosed(intent);
	}

	public void doNotifyLogisticCompanyChoosed(Intent intent) {
		// The bridge is looked up by name on each call. If none is registered, or the extra is not
		// a LogisticsModel, the JS callback is skipped.
		ChooseLogisticHandler chooseLogisticHandler = (ChooseLogisticHandler) AliWvAppMgr.getInstance().getJsHandler().getBridge("ChooseLogistic");
		if (chooseLogisticHandler != null) {
			Serializable object = intent.getSerializableExtra(LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY);
			if (object == null || !(object instanceof LogisticsModel)) {
				return;
			}
			LogisticsModel logisticsModel = (LogisticsModel) object;
			if (logisticsModel != null) {
				chooseLogisticHandler.callbackJS(logisticsModel.getCompanyId(), logisticsModel.getCompanyName(), null);
			}
		}

		// The intent is returned unchanged, so a search result's extras reach the requester as
		// they arrived. This line runs even when the JS callback was skipped.
		setResult(LogisticsConstant.RESULT_CODE__CHOOSE_LOGISTICS, intent);// 设置响应参数到请求端
		finish();
	}
}
