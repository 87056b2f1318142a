/*
 * Shows whether an Alipay account is bound and binds or unbinds it through one button. The account
 * passed in the launching intent picks the first state: empty or absent draws the unbound view,
 * otherwise the bound view. Binding first gets an Alipay user id from PayManager, then sends it to
 * BindAlipayManager. Unbinding first passes a PayManager password check, then calls the unbind
 * request. Every network reply is posted to the main looper before views change. A successful bind
 * or unbind broadcasts ACTION_BIND_STATUS_CHANGED. After a bind, the binding is re-read from the
 * server to show the real account.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.support.BindAlipayManager;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.BandAlipayBindResponseData;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponseData;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponse;
import com.alibaba.wireless.pay.support.bind.response.UnBandAlipayBindResponseData;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.WeidianApplication;
import com.alibaba.wireless.weidian.business.view.AlipayBindDialog;
import com.alibaba.wireless.widget.SafeHandler;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.CommonViewManager;
import com.alibaba.wireless.widget.view.ICommonView;
import com.alibaba.wireless.windvane.support.PayManager;

import java.util.UUID;

public class AlipayBindActivity extends AlibabaTitleBarActivity implements View.OnClickListener{

	/**
	 * Bound to the main looper so that network replies update views on the UI thread.
	 */
	private SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
	private ICommonView commonView;
	private ImageView bindIcon;
	private TextView bindText, account, bindDescription1, bindDescription2, bindButton;
	
	private BindAlipayManager bindAlipayManager;
	/**
	 * Drives the button: empty means unbound, non-empty holds the shown bound account, and null
	 * makes the next click re-query the server.
	 */
	private String bindAccount;
	
	/**
	 * Broadcast after each successful bind or unbind so that other components can refresh.
	 */
	public static final String ACTION_BIND_STATUS_CHANGED = "android.alibaba.wireless.action.alipay.bind_status_changed";
	private PayManager payManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView and init, because init picks the bound or unbound view from
		// it.
		this.bindAccount = this.getIntent().getStringExtra("account");
		setContentView(R.layout.setting_alipay_bind_layout);
		findView();
		init();
		
		// Checked after init so that the no-network view overlays an already populated screen.
		if(!PhoneInfo.checkNetWork(this)){
			noNet();
		}
	}

	private void init() {
		this.payManager = new PayManager(this);
		
		this.bindAlipayManager = new BindAlipayManager(this);
		// The unbound path also turns a null extra into an empty string.
		if(TextUtils.isEmpty(this.bindAccount)){
			this.invalidateUnbind();
		}else{
			this.invalidatebind();
		}
		
	}

	private void findView() {
		this.commonView = (ICommonView) this.findViewById(R.id.container);
		this.bindIcon = (ImageView) this.findViewById(R.id.bind_icon);
		this.bindText = (TextView) this.findViewById(R.id.bind_text);
		this.account = (TextView) this.findViewById(R.id.bind_account);
		this.bindDescription1 = (TextView) this.findViewById(R.id.bind_description1);
		this.bindDescription2 = (TextView) this.findViewById(R.id.bind_description2);
		this.bindButton = (TextView) this.findViewById(R.id.bind_button);
		this.bindButton.setOnClickListener(this);
	}
	
	private void invalidatebind(){
		this.bindIcon.setImageResource(R.drawable.icon_alipay);
		this.bindText.setText("已绑定支付宝账户");
		this.account.setText(this.bindAccount);
		this.bindDescription1.setText(R.string.alipay_bind_description1);
		this.bindDescription2.setText(R.string.alipay_bind_description2);
		this.bindButton.setText("解除绑定");
		this.bindButton.setTextColor(this.getResources().getColor(R.color.color_ff7161));
		this.bindButton.setBackgroundResource(R.drawable.white_btn_selector);
	}
	
	private void invalidateUnbind(){
		this.bindAccount = "";
		this.bindIcon.setImageResource(R.drawable.icon_unbound);
		this.bindText.setText("未绑定支付宝账户");
		this.account.setText("");
		this.bindDescription1.setText(R.string.alipay_unbind_description1);
		this.bindDescription2.setText(R.string.alipay_unbind_description2);
		this.bindButton.setText("立即绑定");
		this.bindButton.setTextColor(this.getResources().getColor(R.color.white));
		this.bindButton.setBackgroundResource(R.drawable.orange_btn_selector);
	}
	
	/**
	 * Re-queries the server instead of redrawing directly, so the screen shows the account the
	 * server actually recorded.
	 */
	private void handleBindSuccess(){
		Intent intent = new Intent(ACTION_BIND_STATUS_CHANGED);
		this.sendBroadcast(intent);
		this.authAlipay();
	} 
	
	private void handleUnbindSuccess(){
		Intent intent = new Intent(ACTION_BIND_STATUS_CHANGED);
		this.sendBroadcast(intent);
		this.invalidateUnbind();
	} 
	
	@Override
	protected String getCommonTitle() {
		return "我的支付宝";
	}

	/**
	 * Apart from the network check, the button reads bindAccount and noNetRetry. When
	 * tryAgainHandler triggers the click, the flag is set. With the network back, that click only
	 * redraws the current state and clears the flag, without starting a bind or unbind.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.bind_button){
			
			if(!PhoneInfo.checkNetWork(WeidianApplication.getInstance())){
				noNet();
			}else{
				
				// A null account, possible after a server reply without an account value, is
				// resolved by asking the server again.
				if(this.bindAccount == null){
					this.authAlipay();
				}else if(TextUtils.isEmpty(this.bindAccount)){
					if(this.noNetRetry){
						this.noNetRetry = false;
						this.invalidateUnbind();
					}else{
						this.bindAlipay();
					}
				}else{
					if(this.noNetRetry){
						this.noNetRetry = false;
						this.invalidatebind();
					}else{
						this.unbindAlipay();
					}
				}
				
				
			}
			
		}
	}

	/**
	 * A fresh random UUID is passed with each authorization call. Failure of the Alipay
	 * authorization step is ignored, so the screen stays unchanged.
	 */
	private void bindAlipay() {
		String uuid = UUID.randomUUID().toString();
		this.payManager.authAlipayAccount(AlipayBindActivity.this, uuid, "yun", new AlipayUserIdListener() {
			@Override
			public void onFailed() {
				// nothing
			}
			
			@Override
			public void onSuccess(String userId) {
				AlipayBindActivity.this.bindAlipayManager.bindAlipay(userId, new NetDataListener() {
					@Override
					public void onProgress(String key, int max, int progress) {
						// nothing
					}
					
					@Override
					public void onDataArrive(final NetResult data) {
						AlipayBindActivity.this.safeHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
								BandAlipayBindResponse dataObject = (BandAlipayBindResponse) data.getData();
								if(dataObject != null){
									BandAlipayBindResponseData responseData = dataObject.getData();
									if(responseData != null){
										// Success needs both the inner success flag and a
										// non-failed outer response. If only the outer response
										// failed, message stays empty and the dialog shows just
										// the prefix.
										if(responseData.isSuccess() && !dataObject.isFail()){
											AlipayBindActivity.this.handleBindSuccess();
										}else{
											String message = "";
											if(!responseData.isSuccess()){
												message = responseData.model.getErrorMessage();
											}
											
											final AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
											dialog.show();
											dialog.setContentText("绑定失败,"+message);
										}
									}else{
										// A null payload inside the response gets a generic
										// failure message. A null outer response shows nothing at
										// all.
										final AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
										dialog.show();
										dialog.setContentText("绑定失败");
									}
								}
								
							}
						});
					}
				});
			}
		});
	}

	/**
	 * The bind state is only removed after the password check succeeds. A failed check does
	 * nothing.
	 */
	private void unbindAlipay() {
		String uuid = UUID.randomUUID().toString();
		
		this.payManager.checkPWD(this, "1", uuid, "common", "", new PayListener() {
			
			@Override
			public void onPayFailed(Context context, String resultStatus, String result, String repeat) {
				
			}
			
			@Override
			public void onPaySuccess(Context context, String resultStatus, String result, String repeat) {
				AlipayBindActivity.this.bindAlipayManager.unbindAlipay(new NetDataListener() {
					@Override
					public void onProgress(String key, int max, int progress) {
						// nothing
					}
					
					@Override
					public void onDataArrive(final NetResult data) {
						AlipayBindActivity.this.safeHandler.post(new Runnable() {
							
							@Override
							public void run() {
								UnBandAlipayBindResponse dataObject = (UnBandAlipayBindResponse) data.getData();
								if(dataObject != null){
									UnBandAlipayBindResponseData responseData = dataObject.getData();
									if(responseData != null){
										// Same success rule as binding. On success the unbound
										// view is drawn directly, without a server re-query.
										if(responseData.isSuccess() && !dataObject.isFail()){
											AlipayBindActivity.this.handleUnbindSuccess();
										}else{
											String message = "";
											if(!responseData.isSuccess()){
												message = responseData.model.getErrorMessage();
											}
											
											final AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
											dialog.show();
											dialog.setContentText("解绑失败,"+message);
										}
									}else{
										final AlipayBindDialog dialog = new AlipayBindDialog(AlipayBindActivity.this);
										dialog.show();
										dialog.setContentText("解绑失败");
									}
								}
								
							}
						});
					}
				});
			}
		});
		
	}

	/**
	 * The loading view is shown after the request is issued. The reply dismisses it in all cases.
	 * A reply with a null response leaves the shown state unchanged.
	 */
	private void authAlipay(){
		this.bindAlipayManager.findMemberByUserId(new NetDataListener() {
			@Override
			public void onDataArrive(final NetResult result) {
				AlipayBindActivity.this.safeHandler.post(new Runnable() {
					@Override
					public void run() {
						CommonViewManager.dismissCommonView(commonView);
						FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) result.getData();
						if(response != null){
							FindMemberByUserIdResponseData data = response.getData();
							// Any reply without a bound account, including a null data object,
							// resets the screen to unbound with an empty account.
							if(data != null && data.hasBindAlipayAccount()){
								AlipayBindActivity.this.bindAccount = data.getAlipayAccount();
								AlipayBindActivity.this.invalidatebind();
							}else{
								AlipayBindActivity.this.bindAccount = "";
								AlipayBindActivity.this.invalidateUnbind();
							}
						}
					}
				});
			}
			
			@Override
			public void onProgress(String key, int max, int progress) {
				
			}
		});
		
		CommonViewManager.showLoadingView(this.commonView);
	}
	
	/**
	 * Set only by the no-network retry, and cleared by the next click that finds a network.
	 */
	private boolean noNetRetry = false;
	private void noNet(){
		CommonViewManager.showNoNetView(this.commonView).handler(new AlibabaNoView.OnNoViewCallBack() {
			@Override
			public void tryAgainHandler() {
				AlipayBindActivity.this.noNetRetry = true;
				// The overlay is dismissed before the simulated click, so the redrawn state is
				// visible. If the network is still down, the click shows the overlay again.
				AlipayBindActivity.this.commonView.dismiss();
				AlipayBindActivity.this.bindButton.performClick();
			}
		});
	}
}
