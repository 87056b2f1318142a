package com.alibaba.wireless.windvane.winport.extra;

import android.text.TextUtils;

import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;

/**
 * Account Login Help
 * 
 * Provider login-related interface
 */
public class AccountLoginHelper {
	
	 /**
	  * Static helpers only, so no instances.
	  */
	 private AccountLoginHelper() { }
	
	/**
	 * Confirm whether login
	 * 
	 * @return true is logged in ; false is not logged in
	 */
	public static boolean isLogin() {
		// Login state means only that a non-empty sid is stored. No other field is checked.
		String sid = LoginStorage.getInstance().getSid();
		return !TextUtils.isEmpty(sid);
	}
	
	/**
	 * 获取登陆SID
	 * 
	 * @return return login SID
	 */
	public static String getSid() {
		// Every getter returns the stored value as it is, with no login check first.
		return LoginStorage.getInstance().getSid();
	}
	
	/**
	 * 获取登陆id
	 * 
	 * @return return login loginid 
	 */
	public static String getLoginId() {
		return LoginStorage.getInstance().getLoginId();
	}
	
	/**
	 * 获取登陆memberid
	 * 
	 * @return return login memberid
	 */
	public static String getMemberId() {
		return LoginStorage.getInstance().getMemberId();
	}
	
	/**
	 * 获取登陆userid
	 * 
	 * @return return login userid
	 */
	public static String getUserId() {
		return LoginStorage.getInstance().getUserId();
	}
	
	/**
	 * Add a user login state listener
	 * 
	 * @param loginListener
	 * @exception NullPointerException loginListener is null
	 */
	public static void addLoginListener(LoginListener loginListener) {
		// A null listener fails here rather than inside the member service.
		if (loginListener == null) {
			throw new NullPointerException("loginListener is null");
		}
		AliMemberHelper.getService().addLoginListener(loginListener);
	}
	
	/**
	 * Remove a user login state listener
	 * 
	 * @param loginListener
	 * @exception NullPointerException loginListener is null
	 */
	public static void removeLoginListener(LoginListener loginListener) {
		// Checked the same way as when adding, so a null never reaches the service.
		if (loginListener == null) {
			throw new NullPointerException("loginListener is null");
		}
		AliMemberHelper.getService().removeLoginListener(loginListener);
	}
	
	/**
	 * Open a login UI
	 */
	public static void login() {
		// Nothing comes back from this call. Register a LoginListener to see the state change.
		AliMemberHelper.getService().login(true);
	}
}
