/*
 * Shows a settings screen: delivery address, Alipay binding, message alerts, cache size and
 * clearing, update check, Wangwang and logout. Each row and the logout text register this view as
 * their click listener, and onClick sends each to its own action. Cache work runs on
 * AliThreadPool, and results are posted back through handler before views change. The Alipay rows
 * share bindAccount, checkLAipayAccountSuccess and startAlipayBindAfterLogin: checkAlipayBind
 * writes them, checkStatus and goToBindActivity read them. attachActivity must run before
 * onFinishChildInflate, because onFinishChildInflate calls checkAlipayBind, which uses the
 * bindAlipayManager created there.
 */
package com.alibaba.wireless.weidian.business.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.pay.support.BindAlipayManager;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponse;
import com.alibaba.wireless.pay.support.bind.response.FindMemberByUserIdResponseData;
import com.alibaba.wireless.update.UpdateService;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.AliConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.AlipayBindActivity;
import com.alibaba.wireless.weidian.business.activity.MessageCenterSettingActivity;
import com.alibaba.wireless.weidian.business.prefs.PreferenceTools;
import com.alibaba.wireless.weidian.common.imservice.WXHelper;
import com.alibaba.wireless.weidian.common.login.LoginHelper;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;
import com.alibaba.wireless.widget.layout.AlibabaSettingItemView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.ICommonView;
import com.alibaba.wireless.windvane.support.PayManager;

import java.text.DecimalFormat;

public class WeidianSettingView extends AlibabaViewStub implements View.OnClickListener {

	private AlibabaSettingItemView mSettingDelivery;
	private AlibabaSettingItemView mSettingAlipay;
	private AlibabaSettingItemView mSettingMessage;
	private AlibabaSettingItemView mSettingCache;
	private AlibabaSettingItemView mSettingUpdate;
	private AlibabaSettingItemView mSettingWangwang;
	private TextView mLogout;
	/**
	 * Written on a pool thread as a decimal string and parsed back to a long in the posted
	 * runnable that updates the cache row.
	 */
	private String cachedSize = "0";
	/**
	 * Used to post view updates out of pool-thread and network callbacks.
	 */
	private Handler_ handler;
	private BindAlipayManager bindAlipayManager;
	/**
	 * Set once any non-null bind response arrives and never reset; checkStatus reads it to tell
	 * "no answer yet" from an answer.
	 */
	private boolean checkLAipayAccountSuccess;
	/**
	 * null means no answer yet, an empty string means no account is bound, and any other value is
	 * the bound account passed on to AlipayBindActivity.
	 */
	private String bindAccount = null;
	/**
	 * Set when a login started from goToBindActivity succeeds, so the next bind response carries
	 * on into checkStatus and then clears it.
	 */
	private boolean startAlipayBindAfterLogin = false;
	private PayManager payManager;

	private ICommonView commonView;
	/**
	 * After logout completes, this hides the logout button, removes the loading overlay and clears
	 * local login state. It then registers loginListener so the button comes back after a new
	 * login, forces the login UI and finishes the host activity.
	 */
	private LoginListener logoutListner = new DefaultLoginListener() {
		@Override
		public void weedout() {
			ToastUtil.showToast("退出登录成功");
			mLogout.setVisibility(View.GONE);
			commonView.dismiss("com.alibaba.wireless.widget.view.AlibabaLoadingView");
			LoginHelper.userLogout();
			AliMemberHelper.getService().addLoginListener(loginListener);
			AliMemberHelper.getService().login(true);
			mActivity.finish();
		}

		@Override
		public boolean isOnlyCallback() {
			return true;
		}
	};

	public WeidianSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = Handler_.getInstance();
	}

	public WeidianSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = Handler_.getInstance();
	}

	@Override
	protected int onCreateView() {
		return R.layout.weidian_setting_view_layout;
	}

	@Override
	public void attachActivity(Activity activity) {
		// The pay and bind managers need the activity, so they exist only after this call.
		super.attachActivity(activity);
		payManager = new PayManager(activity);
		bindAlipayManager = new BindAlipayManager(activity);
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		mSettingDelivery = findSettingItemView(R.id.delivery_address);
		mSettingAlipay = findSettingItemView(R.id.my_alipay);
		mSettingMessage = findSettingItemView(R.id.message_notify);
		mSettingCache = findSettingItemView(R.id.clear_cache);
		mSettingUpdate = findSettingItemView(R.id.check_update);
		mSettingWangwang = findSettingItemView(R.id.wangwang);
		mLogout = (TextView) findViewByID(R.id.logout);
		mLogout.setOnClickListener(this);
		// Logout is offered only to a logged-in user; loginListener and alipayLoginListener show
		// it again after a login.
		if (!AppUtils.hasLogin(mContext)) {
			mLogout.setVisibility(View.GONE);
		}

		// Cache size and version fill their row descriptions, and checkAlipayBind starts the bind
		// query right away, so the answer is usually ready before the user taps the Alipay row.
		getCachedSize();
		getVersionInfo();
		checkAlipayBind();
		// The overlay host is the inflated view itself; only the logout dialog and logoutListner
		// use it.
		commonView = (ICommonView)getInflatedView();
	}

	private AlibabaSettingItemView findSettingItemView(int id) {
		AlibabaSettingItemView ret = (AlibabaSettingItemView) findViewByID(id);
		ret.setOnClickListener(this);

		return ret;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.delivery_address) {
			startDeliveryActivity();
		} else if (i == R.id.my_alipay) {
			if (AppUtils.hasLogin(mContext)) {
				checkStatus();
			} else {
				// Removing before adding keeps repeated taps from registering the same listener
				// twice, so checkAlipayBind runs once per login.
				AliMemberHelper.getService().removeLoginListener(
						alipayLoginListener);
				AliMemberHelper.getService().addLoginListener(
						alipayLoginListener);
				AliMemberHelper.getService().login(true);
			}

		} else if (i == R.id.message_notify) {
			mContext.startActivity(new Intent(mContext,
					MessageCenterSettingActivity.class));
		} else if (i == R.id.clear_cache) {
			showClearCachedDialog();
		} else if (i == R.id.check_update) {
			Intent updateIntent = new Intent(mContext, UpdateService.class);
			// Marks the update check as started by the user rather than automatically.
			updateIntent.putExtra("isManual", true);
			mContext.startService(updateIntent);
		} else if (i == R.id.wangwang) {
			WXHelper.startWWPage(mContext, null, 3);
		} else if (i == R.id.logout) {
			showExitDialog();
		}
	}

	/**
	 * 缓存大小
	 */
	public void getCachedSize() {
		// The cache is measured on a pool thread, and only the row text is set through handler.
		AliThreadPool.runNow(new Runnable() {
			public void run() {
				CacheService cacheService = (CacheService) ServiceManager
						.get(CacheService.class);
				cachedSize = String.valueOf(cacheService.getDeletableCache()
						.getCacheSize());
				handler.post(new Runnable() {
					public void run() {
						mSettingCache.setDescription(size2string(Long
								.parseLong(cachedSize)));
					}
				});
			}
		});
	}
	
	/**
	 * Uses binary units and two decimals. For example, 2,621,440 bytes gives 2621440/1024/1024 =
	 * 2.5, shown as "2.50M". 204,800 bytes gives "200.00K". Exactly 102,400 bytes is not above
	 * 100*1024, so it gives the "less than 100K" text. Exactly 1,048,576 bytes falls to the K
	 * branch as "1024.00K".
	 */
	private String size2string(long size) {
		String mysize;
		DecimalFormat df = new DecimalFormat("0.00");
		if (size > (1024 * 1024)) {
			mysize = df.format(size / 1024.0f / 1024.0f) + "M";
		} else if (size > (100 * 1024)) {
			mysize = df.format(size / 1024.0f) + "K";
		} else {
			mysize = "小于100K";
		}

		return mysize;

	}

	/**
	 * 清除缓存
	 */
	private void clearCached() {
		// Cleans on a pool thread, then posts getCachedSize, which measures again on the pool and
		// refreshes the row with the new size.
		AliThreadPool.runNow(new Runnable() {
			public void run() {
				CacheService cacheService = (CacheService) ServiceManager
						.get(CacheService.class);
				cacheService.getDeletableCache().clean();
				handler.post(new Runnable() {
					public void run() {
						getCachedSize();
					}
				});
			}
		});
	}
	
	/**
	 * 显示清除缓存弹出框
	 */
	private void showClearCachedDialog(){
		// 清除缓存提示
		new AlibabaAlertDialog(mActivity)
				.setOutsideTouchable(false)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.v5_myali_clearcacheinfo)
				.setPositiveButton(R.string.v5_myali_clearchachebutton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The clear time is saved when the user confirms, before the
								// background clean has finished.
								PreferenceTools.writeClearCacheTime(System
										.currentTimeMillis());
								clearCached();
							}
						}).show();
	}

	public void getVersionInfo() {
		String env = "";
		int ENV_KEY = AliConfig.getENV_KEY();
		// Key 0 adds no suffix, 1 adds " PRE" and any other value adds " TEST"; for example key 1
		// with version name 5.0 shows "当前5.0版 PRE".
		switch (ENV_KEY) {
		case 0:
			break;
		case 1:
			env = " PRE";
			break;
		default:
			env = " TEST";
			break;
		}
		mSettingUpdate.setDescription("当前" + AppUtil.getVersionName() + "版"
				+ env);
	}

	/**
	 * 支付宝是否绑定情况
	 */
	public void checkAlipayBind() {
		bindAlipayManager.findMemberByUserId(new NetDataListener() {
			@Override
			public void onProgress(String desc, int size, int total) {
			}

			@Override
			public void onDataArrive(NetResult data) {
				handler.post(new Runnable() {
					public void run() {
						FindMemberByUserIdResponse response = (FindMemberByUserIdResponse) data
								.getData();
						// A null response changes nothing, so bindAccount stays null and
						// checkStatus keeps offering the retry dialog.
						if (response != null) {
							checkLAipayAccountSuccess = true;
							FindMemberByUserIdResponseData responseData = (FindMemberByUserIdResponseData) response
									.getData();
							if (responseData != null
									&& responseData.hasBindAlipayAccount()) {
								// A bound account clears the description; an unbound one shows
								// "未绑定" in the highlight color, and bindAccount becomes "" rather
								// than null.
								mSettingAlipay.setDescription("");
								bindAccount = responseData.getAlipayAccount();
							} else {
								mSettingAlipay.setDescription("未绑定");
								mSettingAlipay
										.setDescriptionColor(mContext
												.getResources()
												.getColor(R.color.color_ff7161));
								bindAccount = "";
							}
							if (startAlipayBindAfterLogin) {
								// checkStatus runs before the flag is cleared; when logged in it
								// opens the bind screen straight away, so the flag does not chain
								// a second time.
								checkStatus();
								startAlipayBindAfterLogin = false;
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 跳到管理收货地址界面
	 */
	public void startDeliveryActivity() {
		// The member id is formatted into the address-list page URI and opened through Nav.
		String memberId = AppUtils.getMemberID(mContext);
		Nav.from(null).to(
				Uri.parse(String
						.format("http://shop-seller.example/page/address/list.html?memberId=%s",
								memberId)));
	}

	/**
	 * 提示是否绑定支付宝
	 */
	public void checkStatus() {
		// The dialog appears only when no bind answer has arrived. Its positive button queries
		// again without opening anything, and its negative button goes to the bind screen with an
		// unknown account.
		if (bindAccount == null && !checkLAipayAccountSuccess) {
			new AlibabaAlertDialog(mActivity)
					.setTitle(R.string.dialog_title)
					.setMessage("亲，没有获取到您的支付宝绑定信息!")
					.setPositiveButton("重新获取",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									checkAlipayBind();
								}
							})
					.setNegativeButton("进入绑定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									goToBindActivity();
								}
							}).show();
		} else {
			goToBindActivity();
		}
	}

	/**
	 * 进入绑定界面
	 */
	private void goToBindActivity() {
		// If logged out but online, the login UI opens first, and success runs checkAlipayBind
		// with startAlipayBindAfterLogin set, which leads back here through checkStatus. If logged
		// in, or if there is no network, the bind screen opens directly with the current
		// bindAccount, which may be null or "".
		if (!AppUtils.hasLogin(mContext)
				&& PhoneInfo.checkNetWork(mActivity)) {
			DefaultLoginListener listener = new DefaultLoginListener() {

				@Override
				public void success() {
					startAlipayBindAfterLogin = true;
					checkAlipayBind();

				}

				@Override
				public boolean isOnlyCallback() {
					return true;
				}
			};
			AliMemberService aliMemberService = (AliMemberService) ServiceManager
					.get(AliMemberService.class);
			aliMemberService.addLoginListener(listener);
			aliMemberService.showLoginUI(mContext);
		} else {
			Intent intent = new Intent(mContext, AlipayBindActivity.class);
			intent.putExtra("account", bindAccount);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 退出登录
	 */
	public void showExitDialog() {
		new AlibabaAlertDialog(mActivity).setOutsideTouchable(false)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.v5_myali_exitinfo)
				.setPositiveButton(R.string.v5_myali_exitvertify,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The loading overlay covers the screen until logoutListner
								// dismisses it in weedout.
								commonView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView")
							     .handler("正在退出...");
							// The listener is registered before logout() so that it receives the
							// completion callback.
							AliMemberHelper.getService().
									addLoginListener(logoutListner);
							AliMemberHelper.getService().
									logout();
							}
						}).show();
	}

	/**
	 * Registered by logoutListner, and shows the logout button again once the forced login
	 * succeeds.
	 */
	private LoginListener loginListener = new DefaultLoginListener() {
		public void success() {
			mLogout.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean isOnlyCallback() {
			return true;
		}
	};

	/**
	 * Refreshes the bind status after a login started from the Alipay row, then removes itself so
	 * later logins do not trigger it.
	 */
	private LoginListener alipayLoginListener = new DefaultLoginListener() {
		public void success() {
			checkAlipayBind();
			AliMemberHelper.getService().removeLoginListener(this);
			mLogout.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean isOnlyCallback() {
			return true;
		}
	};
}
