/*
 * Shows a seller's trade counters (awaiting shipment, awaiting payment, visitors and paying
 * buyers) along with quick-publish and shop-preview shortcuts, each of which opens a web page
 * through Nav. The income view passes seller data to validateSellerData, which stores it for
 * onClick and either fills in the counters or sets them to dashes. validateStatus handles login
 * changes. The quick-publish area's selected state marks an open shop and controls whether tapping
 * it navigates anywhere.
 */
package com.alibaba.wireless.weidian.business.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.mtop.response.GetSellerRefDataResponseData;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

public class WeidianHomeTradeView extends AlibabaViewStub implements View.OnClickListener {
	
	private TextView mTvwaitSend;
	private TextView mTvWaitPay;
	private TextView mTvVisitors;
	private TextView mTvPayBuyers;
	private RelativeLayout mBtnQuickPublish;
	private LinearLayout mBtnWangpuPreview;
	private LinearLayout mTradeInfoView;
	/**
	 * Holds the last seller data received, which onClick consults. It is null before any data
	 * arrives and after null data is passed in.
	 */
	private GetSellerRefDataResponseData mData;
	
	@Override
    protected int onCreateView() {
        return R.layout.home_tradeinfo;
    }
	
	@Override
    protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		mBtnWangpuPreview = (LinearLayout)findViewByID(R.id.weidian_btn_wangpu_preview);
		mBtnWangpuPreview.setOnClickListener(this);
		mTradeInfoView = (LinearLayout)findViewByID(R.id.weidian_layout_tradeinfo);
		mBtnQuickPublish = (RelativeLayout)findViewByID(R.id.weidian_layout_quick_publish);
		mBtnQuickPublish.setOnClickListener(this);
		mTvwaitSend = (TextView) findViewByID(R.id.weidian_tv_waitsend);
		findViewByID(R.id.weidian_layout_waitsend).setOnClickListener(this);
		mTvWaitPay = (TextView) findViewByID(R.id.weidian_tv_waitpay);
		findViewByID(R.id.weidian_layout_waitpay).setOnClickListener(this);
		mTvVisitors = (TextView) findViewByID(R.id.weidian_tv_visitors);
		findViewByID(R.id.weidian_layout_visitors).setOnClickListener(this);
		mTvPayBuyers = (TextView) findViewByID(R.id.weidian_tv_paybuyers);
		findViewByID(R.id.weidian_layout_paybuyers).setOnClickListener(this);
	}
	
	public WeidianHomeTradeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	public WeidianHomeTradeView(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs,defStyle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.weidian_layout_quick_publish) {
			// The area is selected only after data for an open shop has arrived, so taps before
			// that, or for a closed shop, do nothing.
			if(v.isSelected()){
				// Null data or no cloud market opens the plain posting page; otherwise the same
				// page opens with isYunMarketOffer=true.
				if (mData == null || !mData.hasCloudMarket) {
					Nav.from(null).to(Uri.parse("http://offer.m.1688.com/page/postoffer.html"));	
				} else {
					Nav.from(null).to(Uri.parse(String.format("http://offer.m.1688.com/page/postoffer.html?isYunMarketOffer=%s", "true")));
				}
			}
		} else if (id == R.id.weidian_btn_wangpu_preview) {
			String memberID = AppUtils.getMemberID(mContext);
			String url = String.format("http://winport.m.1688.com/page/index.html?memberId=%s", memberID);
			Nav.from(null).to(Uri.parse(url));
		} else if (id == R.id.weidian_layout_waitsend) {
			Nav.from(null).to(Uri.parse("http://trade.m.1688.com/page/sellerOrderList.html?status=waitsellersend#wing"));
		} else if (id == R.id.weidian_layout_waitpay) {
			Nav.from(null).to(Uri.parse("http://trade.m.1688.com/page/sellerOrderList.html?status=waitbuyerpay#wing"));
		} else if (id == R.id.weidian_layout_visitors) {
			// The visitor and paying-buyer shortcuts navigate only for an open shop; otherwise the
			// tap is ignored.
			if(mData != null && mData.openShop){
				Nav.from(null).to(Uri.parse("http://sycm.m.1688.com"));
			}
		} else if (id == R.id.weidian_layout_paybuyers) {
			if(mData != null && mData.openShop){
				Nav.from(null).to(Uri.parse("http://sycm.m.1688.com"));
			}
		}
	}
	
	/**
	 * On logout this clears the selected flag, hides the info block and the preview, and resets
	 * the counters. On login it only shows the info block, and the counters keep their current
	 * text until data arrives. mData is not cleared here.
	 */
	public void validateStatus(boolean isLogout){
		if(isLogout){
			mBtnQuickPublish.setSelected(false);
			mTradeInfoView.setVisibility(View.GONE);
			mBtnWangpuPreview.setVisibility(View.GONE);
			resetTradeIndo();
		}else{
			mTradeInfoView.setVisibility(View.VISIBLE);
		}
	}
	
	public void validateSellerData(GetSellerRefDataResponseData data){
		mData = data;
		if(mData != null){
			if(mData.openShop){
				mBtnQuickPublish.setSelected(true);
				// A count of "0" is displayed as a dash, so "0" shows "-" and "3" shows "3".
				mTvwaitSend.setText("0".equals(data.waitSellerSendGoodsCount) ? "-" : data.waitSellerSendGoodsCount);
				mTvWaitPay.setText("0".equals(data.waitBuyerPayCount) ? "-" : data.waitBuyerPayCount);
				mTvVisitors.setText("0".equals(data.realtimeVisitors) ? "-" : data.realtimeVisitors);
				mTvPayBuyers.setText("0".equals(data.realtimePayBuyers) ? "-" : data.realtimePayBuyers);
				mBtnWangpuPreview.setVisibility(View.VISIBLE);
			}else {
				resetTradeIndo();
				mBtnQuickPublish.setSelected(false);
				mBtnWangpuPreview.setVisibility(View.GONE);
			}
			mTradeInfoView.setVisibility(View.VISIBLE);
		}else {
			mTradeInfoView.setVisibility(View.GONE);
			resetTradeIndo();
		}
	}
	
    /**
     * Sets all four counters to a dash, the same placeholder used for zero counts.
     */
    private void resetTradeIndo(){
    	mTvwaitSend.setText("-");
		mTvWaitPay.setText("-");
		mTvVisitors.setText("-");
		mTvPayBuyers.setText("-");
    }
}
