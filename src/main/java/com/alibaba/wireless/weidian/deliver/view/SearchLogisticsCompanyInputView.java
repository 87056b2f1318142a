/*
 * Holds the search box: each text change toggles the clear button and switches the host activity
 * between the history view and the seek view. Non-empty text is also sent to the seek view's
 * filter, and the seek view is made visible. Empty text hides the results and shows the history
 * again. The clear button empties the field, which fires the same watcher, and the context must be
 * a SearchLogisticsCompanyActivity.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

/**
 * 搜索输入框显示界面
 */
public class SearchLogisticsCompanyInputView extends AlibabaViewStub {
	public SearchLogisticsCompanyInputView(Activity context) {
		super(context);
	}

	public SearchLogisticsCompanyInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private EditText mEditTextButton;
	private ImageView mDeleteButton;

	@Override
	protected int onCreateView() {
		return R.layout.search_filter_city_input_view;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		mEditTextButton = (EditText) findViewByID(R.id.city_history_input_txt);
		mEditTextButton.setHint("请输入物流公司");
		// The watcher reads mDeleteButton, which is assigned further down in this method, so no
		// text change may reach the watcher before that assignment.
		mEditTextButton.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void afterTextChanged(Editable s) {
				
				// The clear button is shown only while the field holds text.
				if (TextUtils.isEmpty(s.toString())) {
					mDeleteButton.setVisibility(View.GONE);
				}
				else {
					mDeleteButton.setVisibility(View.VISIBLE);
				}
			
					String str = s.toString();
					if (TextUtils.isEmpty(str)) {
						((SearchLogisticsCompanyActivity) mContext).getSeekView().setVisibility(View.INVISIBLE);
						((SearchLogisticsCompanyActivity) mContext).getHistoryView().setVisibility(View.VISIBLE);
					}
					else {
						((SearchLogisticsCompanyActivity) mContext).getSeekView().filter(str);
						((SearchLogisticsCompanyActivity) mContext).getSeekView().setVisibility(View.VISIBLE);
						((SearchLogisticsCompanyActivity) mContext).getHistoryView().setVisibility(View.INVISIBLE);
					}
			}
		});
		mDeleteButton = (ImageView) findViewByID(R.id.city_history_input_clear);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text fires afterTextChanged, which hides this button and brings
				// back the history view.
				mEditTextButton.setText("");
			}
		});
	
	}
}
