/*
 * Turns a NetResult into a typed payload for the UI. It takes the BaseOutDo out of a successful
 * result, casts its data to T, runs onThreadDataArrive on the delivering thread, and then posts a
 * UI task through Handler_. A null result or an ERR_SID_INVALID error code sends the flow to login
 * instead, and neither callback runs. A null payload is shown as no data or no network, depending
 * on PhoneInfo's network check.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.weidian.WeidianApplication;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class V5RequestListener3<T> implements NetDataListener{
	protected boolean hasData = false;
	protected List listData = null;
	@SuppressWarnings("unchecked")
	@Override
	public void onDataArrive(NetResult res) {
		// A null result also falls into the login branch, because this condition needs a non-null
		// result; the error code is compared ignoring case.
		if ((res != null && !"ERR_SID_INVALID".equalsIgnoreCase(res.getErrCode()))) {
			T resultData = null;
			// resultData stays null when the API failed or the payload is empty, so subclasses
			// cannot tell a failure from an empty answer.
			if (res != null && res.getData() != null && res.isApiSuccess()) {
				BaseOutDo outDo = (BaseOutDo) res.getData();
				if (outDo != null && outDo.getData() != null) {
					resultData = (T) outDo.getData();
				}
			}
			// onThreadDataArrive runs before the UI task is posted, so any work it does finishes
			// before onUIDataArrive can see the data.
			onThreadDataArrive(null,resultData); 
			refreshUI(null,resultData);   
		} else {
			// 会话失效时重新登录
			AliMemberHelper.getService().addLoginListener(loginAfterTryAgain());
			AliMemberHelper.getService().login(true);
		}
	}
	
	public void onThreadDataArrive(Object apicontext, T t){}

	/**
	 * Subclasses can override this to choose what happens after login; a new listener is added
	 * each time a session-invalid response arrives.
	 */
	public LoginListener loginAfterTryAgain() {
		return new DefaultLoginListener(true);
	}

	protected void refreshUI(final Object apicontext, final T t){
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (t == null) {
					if(PhoneInfo.checkNetWork(WeidianApplication.getInstance())){
						onUINoData();
					} else {
						onUINoNet();
					}
				} else {
					onUIDataArrive(apicontext, t);
				}
			}
		});
	}

	/**
	 * Runs onUIDataArrive and catches and prints any Exception it throws; toString reports the
	 * outer listener.
	 */
	private class UITask implements Runnable {
		private UITask(Object apicontext,T t) {
			this.apicontext = apicontext;
			this.t = t;
		}

		@Override
		public void run() {
			try {
				onUIDataArrive(apicontext, t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private Object apicontext;
		private T t;

		@Override
		public String toString() {
			return V5RequestListener3.this.toString();
		}
	}

	public abstract void onUIProgress(Object apicontext, String desc, int target, int total);
	
	public abstract void onUIDataArrive(Object apicontext, T t);
	public abstract void onUINoData();
	public abstract void onUINoNet();  
}
