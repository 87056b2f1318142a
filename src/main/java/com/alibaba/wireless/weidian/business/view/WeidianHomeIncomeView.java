/*
 * Builds the head of a seller home screen: a header with QR-code and settings buttons over one of
 * four panels, which are today's income, a login prompt, an open-shop prompt and an authentication
 * prompt. validateStatus drives it. On logout it shows the login panel; otherwise it starts two
 * requests whose listeners fill in the greeting and the seller data. Seller data is first passed
 * to the trade view linked through setTradeView and then decides which panel shows and how tall
 * the header is. Views are looked up in onFinishChildInflate, so the other methods require
 * inflation to have happened first.
 */
package com.alibaba.wireless.weidian.business.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.WeidianSettingActivity;
import com.alibaba.wireless.weidian.business.ma.WeidianMaActivity;
import com.alibaba.wireless.weidian.business.mtop.CloudSellerBO;
import com.alibaba.wireless.weidian.business.mtop.model.UNCardResponseModel;
import com.alibaba.wireless.weidian.business.mtop.response.GetSellerRefDataResponseData;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

public class WeidianHomeIncomeView extends AlibabaViewStub implements
		View.OnClickListener {
	private ImageView mBtnQrcode;
	private ImageView mBtnSetting;
	private RelativeLayout mHeadLayout;
	private RelativeLayout mIncomeLayout;
	private RelativeLayout mRegisterLayout;
	private LinearLayout mOpenWangpuLayout;
	private LinearLayout mAuthLayout;
	private TextView mTvIncome;
	private TextView mTvIncomeIncrease;
	private TextView mTvHeandUser;
	private Button mBtnRegister;
	private Button mBtnOpenWangpu;
	private Button mBtnAuth;
	private TextView mTxtOpenWangpu;
	private WeidianHomeTradeView weidianHomeTradeView;
	public GetSellerRefDataResponseData mSellerData;
	private UNCardResponseModel unCardResponseModel;
	private NetDataListener sellerListener = new V5RequestListener<GetSellerRefDataResponseData>() {
		@Override
		public void onUIProgress(Object apicontext, String recivedObject,
				int requstCode, int responseCode) {
		}

		@Override
		public void onUIDataArrive(Object apicontext,
				GetSellerRefDataResponseData data) {
			// validateSellerData reads this field rather than taking a parameter, so the
			// assignment has to come before the call.
			WeidianHomeIncomeView.this.mSellerData = data;
			validateSellerData();
		}
	};
	private NetDataListener cardListener = new V5RequestListener<UNCardResponseModel>() {
		@Override
		public void onUIProgress(Object apicontext, String recivedObject,
				int requstCode, int responseCode) {
		}

		@Override
		public void onUIDataArrive(Object apicontext,
				UNCardResponseModel response) {
			unCardResponseModel = response;
			if (unCardResponseModel != null) {
				String nickname = unCardResponseModel.getMemberName();
				// When the member name is empty the member id is shown instead; for example, name
				// "" and id "abc" produce a greeting that starts with "- abc".
				if (TextUtils.isEmpty(nickname)) {
					nickname = unCardResponseModel.getMemberId();
				}
				mTvHeandUser.setVisibility(View.VISIBLE);
				mTvHeandUser.setText(String.format("- %s您好，您今天的收入 -", nickname));
			}
		}
	};

	public void setTradeView(WeidianHomeTradeView weidianHomeTradeView) {
		this.weidianHomeTradeView = weidianHomeTradeView;
	}

	@Override
	protected int onCreateView() {
		return R.layout.home_income;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();

		mBtnQrcode = (ImageView) findViewByID(R.id.btn_qrcode);
		mBtnSetting = (ImageView) findViewByID(R.id.btn_setting);
		mBtnQrcode.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mHeadLayout = (RelativeLayout) findViewByID(R.id.layout_home_head);
		mIncomeLayout = (RelativeLayout) mHeadLayout
				.findViewById(R.id.layout_head_income);
		mTvHeandUser = (TextView) mIncomeLayout.findViewById(R.id.tv_head_user);
		mTvIncome = (TextView) mIncomeLayout
				.findViewById(R.id.tv_head_user_income);
		mTvIncomeIncrease = (TextView) mIncomeLayout
				.findViewById(R.id.tv_head_user_increase);
		mRegisterLayout = (RelativeLayout) mHeadLayout
				.findViewById(R.id.layout_head_register);
		mBtnRegister = (Button) mRegisterLayout
				.findViewById(R.id.weidian_btn_register);
		mBtnRegister.setOnClickListener(this);
		mOpenWangpuLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.layout_head_open_wangpu);
		mBtnOpenWangpu = (Button) mOpenWangpuLayout
				.findViewById(R.id.weidian_btn_open_wangpu);
		mTxtOpenWangpu = (TextView) mOpenWangpuLayout
				.findViewById(R.id.weidian_txt_open_wangpu);
		mBtnOpenWangpu.setOnClickListener(this);
		mAuthLayout = (LinearLayout) mHeadLayout
				.findViewById(R.id.layout_head_auth);
		mBtnAuth = (Button) mAuthLayout.findViewById(R.id.weidian_btn_auth);
		mBtnAuth.setOnClickListener(this);
	}

	public WeidianHomeIncomeView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public WeidianHomeIncomeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_qrcode) {
			Intent qrIntent = new Intent(mContext, WeidianMaActivity.class);
			mContext.startActivity(qrIntent);
		} else if (id == R.id.btn_setting) {
			Intent settingIntent = new Intent(mContext,
					WeidianSettingActivity.class);
			mContext.startActivity(settingIntent);
		} else if (id == R.id.weidian_btn_register) {
			// An empty session id is treated as logged out; if a session id is already stored, the
			// click does nothing.
			if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
				AliMemberHelper.getService().login(true);
			}
		} else if (id == R.id.weidian_btn_open_wangpu) {
			Nav.from(null).to(
					Uri.parse("http://yunying.m.1688.com/page/dispachwangpu.html"));
		} else if (id == R.id.weidian_btn_auth) {
			Nav.from(null).to(
					Uri.parse("http://yunseller.m.1688.com/page/authenticate.html"));
		}
	}

	/**
	 * true switches to the login panel and lets the header wrap its content. false only hides the
	 * login panel; the asynchronous listeners later choose which panel is visible.
	 */
	public void validateStatus(boolean isLogout) {
		if (isLogout) {
			mIncomeLayout.setVisibility(View.GONE);
			mOpenWangpuLayout.setVisibility(View.GONE);
			mAuthLayout.setVisibility(View.GONE);
			mRegisterLayout.setVisibility(View.VISIBLE);
			// The cast requires the header's parent to be a LinearLayout; any other parent type
			// throws ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadLayout
					.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mHeadLayout.setLayoutParams(params);
		} else {
			CloudSellerBO.getUNCardData(cardListener);
			CloudSellerBO.getSellerRefData(sellerListener);
			mRegisterLayout.setVisibility(View.GONE);
		}
	}

	private void validateSellerData() {

		// The trade view is updated even when the data is null so that it can hide itself. The
		// rest of this method skips null data and leaves the current panels unchanged.
		if (weidianHomeTradeView != null) {
			weidianHomeTradeView.validateSellerData(mSellerData);
		}
		if (mSellerData != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// A shop that is not open shows a dash in place of the amount.
			String targetStr = String.format("%s",
					mSellerData.openShop ? mSellerData.realtimeTradingAmount
							: "-");
			// For example, amount "123.45" gives "￥123.45". The first span shrinks the sign (index
			// 0 to 1), and the second shrinks "45", from just after the dot to the end. "￥-"
			// contains no dot, so only the sign shrinks.
			String sourceStr = "￥" + targetStr;
			builder.append(sourceStr);
			// shrink the currency sign and the decimal part
			builder.setSpan(new RelativeSizeSpan(0.7f), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (sourceStr.indexOf(".") != -1) {
				builder.setSpan(new RelativeSizeSpan(0.7f),
						sourceStr.indexOf(".") + 1, sourceStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mTvIncome.setText(builder);
			// Both branches print upDownPercentage followed by a percent sign; only the wording
			// and the arrow icon depend on isIncrease.
			if (mSellerData.isIncrease()) {
				mTvIncomeIncrease.setText(String.format("较昨日上涨> %s%%",
						String.valueOf(mSellerData.upDownPercentage)));
				mTvIncomeIncrease.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_up, 0);
			} else {
				mTvIncomeIncrease.setText(String.format("较昨日下跌> %s%%",
						String.valueOf(mSellerData.upDownPercentage)));
				mTvIncomeIncrease.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_down, 0);
			}

			// Every panel is first reset to a base state so that the branch below only has to turn
			// on the one it needs. The increase line starts hidden and is shown only for an open
			// shop.
			mIncomeLayout.setVisibility(View.VISIBLE);
			mRegisterLayout.setVisibility(View.GONE);
			mOpenWangpuLayout.setVisibility(View.GONE);
			mAuthLayout.setVisibility(View.GONE);
			mTvIncomeIncrease.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadLayout
					.getLayoutParams();
			// The branch order sets the priority: an open shop wins over enableAuth, which wins
			// over winportProcessing. The fallback shows the open-shop prompt with a yellow
			// button. The income case uses 135dp and each prompt case uses 193dp, converted to
			// pixels.
			if (mSellerData.openShop) {
				mTvIncomeIncrease.setVisibility(View.VISIBLE);
				params.height = Tools.dip2px(135);
			} else if (mSellerData.enableAuth) {
				mOpenWangpuLayout.setVisibility(View.VISIBLE);
				mBtnOpenWangpu.setText("开通旺铺");
				mBtnOpenWangpu
						.setBackgroundResource(R.drawable.red_btn_selector);
				mTxtOpenWangpu.setText("完成店铺开通后即可发布商品");
				params.height = Tools.dip2px(193);
			} else if (mSellerData.winportProcessing) {
				mAuthLayout.setVisibility(View.VISIBLE);
				params.height = Tools.dip2px(193);
			} else {
				mOpenWangpuLayout.setVisibility(View.VISIBLE);
				mBtnOpenWangpu.setText("开通旺铺");
				mBtnOpenWangpu
						.setBackgroundResource(R.drawable.yellow_btn_selector);
				mTxtOpenWangpu.setText("开通后即可发布商品");
				params.height = Tools.dip2px(193);
			}
			mHeadLayout.setLayoutParams(params);
		}
	}
}
