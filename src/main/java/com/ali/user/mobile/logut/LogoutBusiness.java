/*
 * Logs the user out: it sends a logout request to the server through Mtop, clears the local
 * session and announces the logout to the rest of the app with a local broadcast. logoutFrom runs
 * logout and then logoutClean on a background thread, and afterwards opens the login page on the
 * main thread. The isNotifyLogout flag guards logoutClean, so the clearing and the broadcast run
 * once until the flag is reset.
 */
package com.ali.user.mobile.logut;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.biz.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginStatus;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.logut.mtop.ComTaobaoMtopLoginLogoutRequest;
import com.taobao.login4android.session.SessionManager;

import mtopsdk.mtop.intf.Mtop;

public class  LogoutBusiness {
	public final static String TAG = "LogoutBusiness";
	/**
	 * Becomes true after logoutClean has cleared the session and broadcast NOTIFY_LOGOUT, and
	 * blocks any repeat until it is set back to false.
	 */
	private boolean isNotifyLogout = false;

	public void logoutFrom(final Context context) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				logout();
				Log.d(TAG, "logout finish");
				// Resetting the flag before logoutClean makes every logoutFrom call clear the
				// session and broadcast again, even if an earlier logout already did both.
				isNotifyLogout = false;
				logoutClean();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// With a null context the login page is not opened, but the session has already
				// been cleared by this point.
				if(context != null) {
					new AliUserLogin().openLoginPage(context);
				}
			}
		}.execute();

	}

	
	public void logout() {
		try {
			ComTaobaoMtopLoginLogoutRequest logoutRequest = new ComTaobaoMtopLoginLogoutRequest();
			logoutRequest.setUmidToken(AppInfo.getInstance().getUmid());
			Mtop.instance(DataProviderFactory.getApplicationContext()).build(logoutRequest, DataProviderFactory.getDataProvider().getTTID())
			.setBizId(94).setReqUserId(SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getUserId()).asyncRequest();
			// Mtop's own logout runs after the server request is built. Any exception from either
			// step is caught below and only logged, so logoutFrom still goes on to clear the local
			// state.
			Mtop.instance(DataProviderFactory.getApplicationContext()).logout();
		}catch (Exception e) {
			Log.e(TAG, "logout from server failed.");
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that two threads cannot both read false and broadcast the logout twice.
	 */
	private synchronized void logoutClean() {
		if (!isNotifyLogout) {
			clearLoginInfo();
			Login.session.appendEventTrace(", EVENT:USER_LOGOUT");
			LoginStatus.setLastRefreshCookieTime(0);
			sendBroadcast(LoginAction.NOTIFY_LOGOUT);
			Log.d(TAG, "logout finish");
			isNotifyLogout = true;
		}

	}

	public void clearLoginInfo() {
		Log.d(TAG, "clearLoginInfo");
		SessionManager sessionManager = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
		sessionManager.setSsoToken(null);
		sessionManager.clearAutoLoginInfo();
		sessionManager.clearSessionInfo();
	}

	public void sendBroadcast(LoginAction action) {
		sendBroadcast(action, false);
	}

	public void sendBroadcast(LoginAction action, boolean showToast) {

		if (action != null) {
			Intent intent = new Intent();
			intent.setAction(action.name());
			intent.setPackage(DataProviderFactory.getApplicationContext().getPackageName());
			// Receivers read this extra to decide whether to show a toast. The single-argument
			// overload always passes false.
			intent.putExtra("showToast", showToast);
			LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
			Log.i(TAG, "sendBroadcast:" + action);
		}
	}
}
