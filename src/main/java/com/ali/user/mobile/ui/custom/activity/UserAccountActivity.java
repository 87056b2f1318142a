/*
 * Hosts an account fragment whose class comes from the global UI config's custom account fragment.
 * It is added to the login container under the tag "aliuser_account_login" on create and on each
 * new intent. The intent's LoginParam, the "ut_from_register" flag and startTime reach the
 * fragment as arguments, and activity results are passed on to it while it is visible. The
 * activity's own LoginParam field is saved and restored under "aliuser_loginparam" and otherwise
 * set only through the setter. Back sends a cancel broadcast, dismisses the progress dialog and
 * finishes, and onDestroy always sends a reset-status broadcast.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

public class UserAccountActivity extends BaseFragmentActivity {

	private FragmentManager mFragmentManager;
	
	public final static String RESET_LOGIN_STATUS="NOTIFY_LOGIN_STATUS_RESET";
	private LoginParam mLoginParam;//存贮loginParam
	private static final String TAG="UserAccountActivity";
	private static final String KEY_LOGIN_PARAM="aliuser_loginparam";
	
    /**
     * Not assigned in this class, so the value passed on as "startTime" stays at its default of 0.
     */
    private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Set before super.onCreate so the value is in place during the base class's creation.
	    isLoginObserver = true;
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
			mLoginParam = (LoginParam)savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
		}
		mFragmentManager = getSupportFragmentManager();
		// Commit calls only schedule their transactions, so the layout set two lines later holds
		// the container by the time they run.
		openFragmentByAppId(getIntent());
		SDKReport.getInstance().reportAlipayInfo();
		setContentView(R.layout.user_login_fragment);
	}

	// 根据UI配置打开自定义的账号Fragment
	private void openFragmentByAppId(Intent intent) {
		// 创建新的登陆fragment
		LoginUIConfig uiConfig = AliUserLogin.mUIConfig;
		// Without a configured account fragment nothing is added, no error is reported and the
		// container stays empty.
		if (uiConfig != null 
				&& uiConfig.getCustomAccountFragment() != null) {
			try {
				// Any failure in this block, including a class that is not a BaseFragment
				// (ClassCastException) or lacks a usable no-argument constructor, is only printed,
				// and the activity stays open.
				BaseFragment baseFragment = (BaseFragment) uiConfig
						.getCustomAccountFragment().newInstance();

				// 将登录容器内原有fragment删除
				Fragment fragment = mFragmentManager
						.findFragmentByTag("aliuser_account_login");
				// The lookup is by tag, so only a fragment this method added earlier is removed
				// before the new one goes in, in a separate commit.
				if (fragment != null)
					mFragmentManager.beginTransaction().remove(fragment)
							.commitAllowingStateLoss();
				if (intent != null) {
					// 取出用户登录参数
					LoginParam loginParam = (LoginParam) intent
							.getSerializableExtra("key_loginParam");
					if (loginParam != null) {
						// 登陆参数的setArguments,传递到下一层
						Bundle loginParamBundle = new Bundle();
						// ut_from_register defaults to false when the extra is absent.
						loginParamBundle.putBoolean("ut_from_register",
								intent.getBooleanExtra(
								"ut_from_register", false)
						);
						loginParamBundle.putLong("startTime", startTime);
						loginParamBundle.putSerializable("key_loginParam",
								loginParam);
						baseFragment.setArguments(loginParamBundle);
					}
				}

				mFragmentManager.beginTransaction()
						.add(R.id.loginContainer, baseFragment,"aliuser_account_login")
						.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openFragmentByAppId(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment loginFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
		// Results reach the account fragment only while it is added and shown; otherwise they stop
		// at the base class.
		if( loginFragment != null && loginFragment.isVisible() ){
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * Fragment 通过 Bundle 来保存状态 在Fragment中增加Bundle中
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mLoginParam!=null){
			outState.putSerializable(KEY_LOGIN_PARAM, mLoginParam);
		}
	}
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
			mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
		}

	}
	
	
    private void sendCancelBroadcast() {
        boolean sendResult= LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(
                new Intent(RESET_LOGIN_STATUS));
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        }
        
    }

	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		sendCancelBroadcast();
		mFragmentManager = null;
		mLoginParam=null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back always ends the activity through
		// finishCurrentAndNotify, with the cancel broadcast sent before finish.
		finishCurrentAndNotify();
	}

	public void finishCurrentAndNotify() {
        Intent cancelNotifyIntent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(cancelNotifyIntent);
        dismissProgressDialog();
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "notify login cancel : LOGIN_NOTIFY_BIZ sendResult=" + sendResult);
        }
        finish();
    }

	// for low level
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Only below API level 5 (ECLAIR), where the framework does not dispatch onBackPressed, is
		// a first, non-repeated back key press routed there; the event still goes on to the
		// default handling.
		if (currentapiVersion < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public LoginParam getLoginParam() {
		return mLoginParam;
	}

	public void setLoginParam(LoginParam mLoginParam) {
		this.mLoginParam = mLoginParam;
	}
}
