/*
 * An activity that receives single sign-on result intents and drives the rest of the login.
 * onCreate and onNewIntent both pass the current intent to SSOLaunch.handleResultIntent. This
 * class implements ILoginListener: onSuccess continues with SSOV2Login.login, and onFail closes
 * the screen. A local broadcast receiver closes the activity on the login success, failure or
 * network-error action. onActivityResult resumes a login through SSOV2Login.loginAfterH5 when a
 * returned LoginParam allows it.
 */
package com.alibaba.wireless;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.ali.user.biz.api.ILoginListener;
import com.ali.user.biz.api.SSOLaunch;
import com.ali.user.biz.api.SSOV2Login;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.param.LoginParam;
import com.taobao.android.sso.v2.exception.SSOException;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.login4android.session.SessionManager;

/**
 * SSO流程使用方法代码
 * 
 */
public class ResultActivity extends Activity implements ILoginListener, View.OnClickListener {

	private static final String Tag = "Login.ResultActivity";

	TextView refreshInfo;
	TextView ssoToken;

	private static final String NEW_LINE = "\n";
	private Context context;
	private BroadcastReceiver mLoginReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		// All three actions lead to the same finish, and the filter below lists exactly these
		// three, so any login outcome broadcast closes this screen.
		mLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
					finish();
				} else if ("com.ali.user.sdk.login.FAIL".equals(intent
						.getAction())) {
					finish();
				} else if ("com.ali.user.sdk.login.NETWORK_ERROR"
						.equals(intent.getAction())) {
					finish();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
		intentFilter.addAction("com.ali.user.sdk.login.FAIL");
		intentFilter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
		// Registered on the application context's LocalBroadcastManager, the same instance
		// onDestroy uses to unregister it.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mLoginReceiver, intentFilter);

		// 处理回调Intent
		SSOLaunch.handleResultIntent(this, getIntent());
	}

	private void refreshInfo() {
		StringBuffer sb = new StringBuffer();
		SessionManager sessionManager = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
		sb.append((sessionManager.checkSessionValid() ? "session有效"
				: "session无效")).append(NEW_LINE);
		sb.append("sid=").append(sessionManager.getSid()).append(NEW_LINE);
		sb.append("nick=").append(sessionManager.getNick()).append(NEW_LINE);
		sb.append("userId=").append(sessionManager.getUserId()).append(NEW_LINE);
		sb.append("headPicLink=").append(sessionManager.getHeadPicLink()).append(NEW_LINE);

		SpannableString spannableString = new SpannableString(sb);
		refreshInfo.setText(spannableString);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the result intent
		// just handled.
		setIntent(intent);
		// 处理回调Intent
		SSOLaunch.handleResultIntent(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against a destroy where onCreate never created the receiver.
		if (mLoginReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
		}
	}

	@Override
	public void onSuccess(Bundle data) {// ILoginListener的成功回调
		// The remote parameters supply the umid token, TTID, app key and apdid. Server time, IMSI,
		// IMEI, device id and atlas are all returned as null.
		SSOV2Login.login(this, data, new ISsoRemoteParam(){
			@Override
			public String getUmidToken() {
				return AppInfo.getInstance().getUmid();
			}

			@Override
			public String getTtid() {
				return DataProviderFactory.getDataProvider().getTTID();
			}

			@Override
			public String getServerTime() {
				return null;
			}

			@Override
			public String getImsi() {
				return null;
			}

			@Override
			public String getImei() {
				return null;
			}

			@Override
			public String getDeviceId() {
				return null;
			}

			@Override
			public String getAppKey() {
				return DataProviderFactory.getDataProvider().getAppkey();
			}

			@Override
			public String getApdid() {
				return AppInfo.getInstance().getApdid();
			}

			@Override
			public String getAtlas() {
				return null;
			}
		});
	}

	@Override
	public void onFail(SSOException exception) {// ILoginListener的失败回调
		// On failure the activity just closes; the exception is not shown or logged.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			switch (id) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 257 is handled, and only with result codes 258, 0 or 259; other
		// combinations are ignored.
		if (requestCode == 257
				&& (resultCode == 258
				|| resultCode == 0 || resultCode == 259)) {
			// Login resumes in two cases: result 259 with a LoginParam, or any accepted result
			// whose LoginParam extern params carry "_ap_action" equal to "continueLogin". A null
			// intent or missing LoginParam does nothing.
			if (data != null) {
				LoginParam loginParam = (LoginParam) data.getSerializableExtra("loginParam");
				if (loginParam != null && resultCode == 259) {
					// 成功登陆，单独调用loginAfterH5 传递LoginParam即可。
					SSOV2Login.loginAfterH5(this, loginParam);
				} else if (loginParam != null && loginParam.externParams != null && "continueLogin".equals(loginParam.externParams.get("_ap_action"))) {
					// ap协议中的"再次使用旧账号登录"
					SSOV2Login.loginAfterH5(this, loginParam);
				}
			}
		}
	}
}
