/*
 * Shows a shared item as a QR code with its text and address, and saves the whole view as an
 * image. onCreate runs a fixed sequence: find the views, read the ShareModel from the launching
 * intent, attach the save-button listener, then fill the view from the model. Tapping the save
 * button hides the exit image, captures the share view, logs where the share came from, and closes
 * the screen. The exit and QR-reload listeners are attached only when a model was found in the
 * intent.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.wireless.share.log.ShareLogTypeCode;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.view.ShareStoreView;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.util.ToastUtil;

public class ShareTextActivity extends Activity implements View.OnClickListener {
	private ShareStoreView mShareStoreView;// 分享控件
	private ShareModel mShareModel;// 分享的实体模型
	private Button mBtn;

	/**
	 * initIntent must run before bindDatas, because bindDatas reads mShareModel. initViews must
	 * run before initListener, because mBtn has to exist before a listener can be attached to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_store_actiivty);
		initViews();
		initIntent();
		initListener();
		bindDatas();
	}

	public void initViews() {
		mShareStoreView = (ShareStoreView) findViewById(R.id.storeview);
		mBtn = (Button) findViewById(R.id.btn_share);// 保存二维码到本地按钮
	}

	public void initListener() {
		mBtn.setOnClickListener(this);
	}

	public void bindDatas() {
		if (mShareModel != null) {
			if (mShareModel.getShareUrl() != null) {// 分享的链接地址为空不显示二维码
				mShareStoreView.setQrImage(mShareModel.getShareUrl());
			}
			if (mShareModel.getShareContent() != null) {
				mShareStoreView.setTitleTextView(mShareModel.getShareContent());
			}
			if (mShareModel.getShareAddress() != null) {
				mShareStoreView.setPositionTextView(mShareModel
						.getShareAddress());
			}
			mShareStoreView.setExitOnclickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Tapping reload requests the QR image again from the same share URL, without
			// repeating the null check on that URL made above.
			mShareStoreView.setQrReloadListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mShareStoreView != null) {
						mShareStoreView.setQrImage(mShareModel.getShareUrl());
					}
				}

			});

		}
	}

	public void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra key "shareModel" matches the key that ShareQr puts on the intent it sends
			// to this screen.
			mShareModel = (ShareModel) intent.getSerializableExtra("shareModel");
		}

	}

	// 保存图片到本地
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_share) {
			try {
				if (mShareStoreView != null) {
					// The exit image is made invisible before the view is passed to takeViewShot.
					// It is not made visible again, since success closes the screen.
					mShareStoreView.setExitImageVisible(View.INVISIBLE);
				}
				ImageUtil.takeViewShot(getApplicationContext(), mShareStoreView);
				// If no model arrived with the intent, this call throws, and the catch below shows
				// the failure toast.
				String from_where = mShareModel.getFromWhere();
				if (from_where != null) {
					UTLog.pageButtonClickExt(ShareLogTypeCode.SHARE_QR_CODE_SAVE+from_where);
				}
				ToastUtil.showToast("保存成功");
				finish();// 保存之后关闭界面
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast("保存失败");
			}
		}
	}

}
