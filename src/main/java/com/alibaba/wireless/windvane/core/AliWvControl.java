/*
 * Wraps one AliWebView and its Context as the context handed to bridges. It provides reload,
 * access to the activity and activity results. A result goes to a one-shot listener stored by
 * startActivityForResult or setResultListener, or to the web view when no listener is set.
 */
package com.alibaba.wireless.windvane.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWvControl implements AliWvContext {

	private Context context;
	private AliWebView webView;
	private OnActivityResultListener onActivityResultListener;

	public AliWvControl(AliWebView webView) {
		this.webView = webView;
		this.context = webView.getContext();
	}

	@Override
	public void reloadUrl(String Url) {
		// The Url argument is ignored; the current page is reloaded.
		webView.reload();
	}

	@Override
	public void reload() {
		webView.reload();
	}

	@Override
	public Context getBaseContext() {
		return this.context;
	}

	@Override
	public AliWebView getBaseWebview() {
		return this.webView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onActivityResultListener != null) {
			onActivityResultListener.onResult(requestCode, resultCode, data);
			// The listener is cleared after one result, so the next result goes to the web view.
			onActivityResultListener = null;
		} else
			webView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			OnActivityResultListener listener) {
		Activity activity = getActivity();
		// If the context is not an Activity, nothing is started and the listener is not stored.
		if (activity != null) {
			this.onActivityResultListener = listener;
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public Activity getActivity() {
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		return activity;
	}

	@Override
	public ViewController getViewController() {
		// Always returns null.
		return null;
	}

	@Override
	public void setResultListener(OnActivityResultListener listener) {
		this.onActivityResultListener = listener;
	}


}
