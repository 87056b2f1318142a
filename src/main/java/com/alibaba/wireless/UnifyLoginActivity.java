/*
 * A login chooser screen that slides in, plays a zoom on its background image and then reveals its
 * controls in timed fades. Its buttons start three flows: the SSO launch in loginTaobao,
 * Login.login in login1688, and registration through LoginBusiness. A local receiver closes the
 * screen when the login success broadcast arrives. finish is overridden, so every exit, whether
 * from a button, the receiver or the platform, plays the slide-out animation.
 */
package com.alibaba.wireless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ali.user.biz.api.Login;
import com.ali.user.biz.api.SSOLaunch;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.alibaba.wireless.common.user.mobile.R;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.view.AutoZoomImageView;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;

public class UnifyLoginActivity extends BaseFragmentActivity {

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The enter transition pairs a slide in from the bottom with a fade out of the previous
		// screen; finish uses the reverse slide.
		overridePendingTransition(R.anim.alimember_in_from_bottom,
				R.anim.alimember_alpha_out);

		setContentView(R.layout.activity_login);

		final AutoZoomImageView backgroundView = (AutoZoomImageView) this
				.findViewById(R.id.alimember_login_bg_01);
		// Posted to the view so the zoom setup runs after onCreate returns, once the view is part
		// of the laid-out hierarchy.
		backgroundView.post(new Runnable() {
			@Override
			public void run() {
				// Sets a 0.2 scale delta and a 2000 ms duration. onStart hides the second
				// background and schedules fades at 300, 800, 1000 and 1200 ms after it fires.
				// Each fade runs alpha from 0.1 to 1.0 over 200 ms, so the last one ends about
				// 1400 ms after onStart. onEnd makes the login container visible.
				backgroundView.init().setScaleDelta(0.2f)
						.setDurationMillis(2000)
						.setOnZoomListener(new AutoZoomImageView.OnZoomListener() {
							@Override
							public void onUpdate(View view, float progress) {
							}

							@Override
							public void onEnd(View view) {
								findViewById(
										R.id.alimember_unify_login_container)
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onStart(View view) {
								// bg_02不用显示
								findViewById(R.id.alimember_login_bg_02)
										.setVisibility(View.INVISIBLE);

								// 延迟显示1688
								Handler_.getInstance().postDelayed(
										new Runnable() {
											// Reveals two views together with identical 200 ms
											// fades: the alimember_1688 mark and the alimember_tag
											// label.
											@Override
											public void run() {
												findViewById(
														R.id.alimember_1688)
														.setVisibility(
																View.VISIBLE);
												AlphaAnimation a = new AlphaAnimation(
														0.1f, 1.0f);
												a.setDuration(200);
												findViewById(
														R.id.alimember_1688)
														.setAnimation(a);
												findViewById(
														R.id.alimember_tag)
														.setVisibility(
																View.VISIBLE);
												AlphaAnimation aa = new AlphaAnimation(
														0.1f, 1.0f);
												aa.setDuration(200);
												findViewById(
														R.id.alimember_tag)
														.setAnimation(aa);
											}
										}, 300);

								// 延迟显示taobao
								Handler_.getInstance().postDelayed(
										new Runnable() {
											@Override
											public void run() {
												findViewById(
														R.id.alimember_login_taobao)
														.setVisibility(
																View.VISIBLE);
												AlphaAnimation a = new AlphaAnimation(
														0.1f, 1.0f);
												a.setDuration(200);
												findViewById(
														R.id.alimember_login_taobao)
														.setAnimation(a);
											}
										}, 800);

								// 延迟显示1688
								Handler_.getInstance().postDelayed(
										new Runnable() {
											@Override
											public void run() {
												findViewById(
														R.id.alimember_login_1688)
														.setVisibility(
																View.VISIBLE);
												AlphaAnimation a = new AlphaAnimation(
														0.1f, 1.0f);
												a.setDuration(200);
												findViewById(
														R.id.alimember_login_1688)
														.setAnimation(a);
											}
										}, 1000);

								// 延迟显示免费注册
								Handler_.getInstance().postDelayed(
										new Runnable() {
											@Override
											public void run() {
												findViewById(
														R.id.alimember_regist)
														.setVisibility(
																View.VISIBLE);
												AlphaAnimation a = new AlphaAnimation(
														0.1f, 1.0f);
												a.setDuration(200);
												findViewById(
														R.id.alimember_regist)
														.setAnimation(a);
											}
										}, 1200);
							}
						}).start(300);
			}
		});

		// Finishes on any broadcast that passes the filter, and the filter holds only the success
		// action.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter loginSuccesIntentFilter = new IntentFilter();
		loginSuccesIntentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
		// Registered with this activity's LocalBroadcastManager; onDestroy unregisters it with the
		// same one.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				loginSuccesIntentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 登陆淘宝
	 * 
	 * @param view
	 */
	public void loginTaobao(View view) {
		// Most values come from the data provider and AppInfo. getServerTime returns the
		// four-character string "null", not a null reference.
		ISsoRemoteParam remoteParam = new ISsoRemoteParam() {
			@Override
			public String getTtid() {
				return DataProviderFactory.getDataProvider().getTTID();
			}

			@Override
			public String getImei() {
				return DataProviderFactory.getDataProvider().getImei();
			}

			@Override
			public String getImsi() {
				return DataProviderFactory.getDataProvider().getImsi();
			}

			@Override
			public String getServerTime() {
				return "null";
			}

			@Override
			public String getDeviceId() {
				return DataProviderFactory.getDataProvider().getDeviceId();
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
			public String getUmidToken() {
				return AppInfo.getInstance().getUmid();
			}

			@Override
			public String getAtlas() {
				// Returns "daily" only when the data provider's environment type is 1, and an
				// empty string for every other type.
				if (DataProviderFactory.getDataProvider().getEnvType() == 1) {
					return "daily";
				}
				return "";
			}
		};
		SSOLaunch.launchTao(this, remoteParam);
	}

	/**
	 * 登陆1688
	 * 
	 * @param view
	 */
	public void login1688(View view) {
		// Calls Login.login with true; this screen then closes only when the success broadcast
		// arrives or the user closes it.
		Login.login(true);
	}

	/**
	 * 注册淘宝会员
	 * 
	 * @param view
	 */
	public void registMember(View view) {
        // Builds a LoginBusiness for the TAOBAO_ACCOUNT login type, with its last two arguments
        // null, just to start registration; toRegist also gets a null second argument.
        LoginBusiness mLoginBusinessManager = new LoginBusiness(this, LoginType.TAOBAO_ACCOUNT, null, null);
        mLoginBusinessManager.toRegist(this, null);
	}

	/**
	 * 登陆取消
	 * 
	 * @param view
	 */
	public void closeActivity(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registration made in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish so the slide-out-to-bottom exit animation replaces the default
		// transition for every way this screen closes.
		overridePendingTransition(R.anim.no_anim,
				R.anim.alimember_out_from_bottom);
	}
}
