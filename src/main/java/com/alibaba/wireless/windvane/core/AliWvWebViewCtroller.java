/*
 * Lazily builds a vertical layout around one WVWebView and can add a built-in WebNaviBar from
 * params. Its init guard, load, view setters and destroy follow the same pattern as the UC
 * controller. getWebview returns null because this web view is not an AliWebView. Key handling
 * shows a toast with the key code and logs each dispatched key event.
 */
package com.alibaba.wireless.windvane.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.view.AbstractNaviBar;
import android.taobao.windvane.view.WebNaviBar;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWvWebViewCtroller extends ViewController{
	
	protected Context mContext;
	protected WVWebView mWebView;
	protected boolean isInited = false;
	private boolean mJsBridgeDisabled = false;

	public AliWvWebViewCtroller(Context context) {
		super(context);
		mContext = context;
	}

	public AliWvWebViewCtroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public AliWvWebViewCtroller(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void init(ParamsParcelable params){
		if(isInited==false)
			initView(params);
	}

	/**
	 * 每一个个XViewController只能显示一个WebView
	 * */
	private void initView(ParamsParcelable params) {

		setOrientation(VERTICAL);

		if (params == null)
			params = new ParamsParcelable();
		
		RelativeLayout container = new RelativeLayout(mContext);
		mWebView = new WVWebView(mContext);
		container.addView(mWebView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        lp.weight = 1;
		container.setLayoutParams(lp);
		
		addView(container);

		initWithParams(params);

		isInited = true;
	}

	protected void initWithParams(ParamsParcelable params) {

		if (params.isNavBarEnabled()) {
			// Added after the weighted container, so the bar sits below it and the container
			// shrinks to make room.
			WebNaviBar naviBar = new WebNaviBar(mContext,mWebView);
			addView(naviBar);
			mWebView.getWvUIModel().setNaviBar(naviBar);
		}
		if (params.isShowLoading()) {
			mWebView.getWvUIModel().enableShowLoading();
		}
		// Turns off the singleton bridge for every web view; destroy turns it back on.
		if (!params.isJsbridgeEnabled()) {
			WVJsBridge.getInstance().setEnabled(false);
			mJsBridgeDisabled = true;
		}

	}

	@Override
	public void loadUrl(String url) {
		if (isInited == false)
			initView(null);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void loadUrl(String url, byte[] postData) {
		if (isInited == false)
			initView(null);
		// A null or empty body loads the URL; otherwise the bytes are posted.
		if (postData == null || postData.length == 0) {
			mWebView.loadUrl(url);
		} else {
			mWebView.postUrl(url, postData);
		}
	}

	@Override
	public AliWebView getWebview() {
		if (isInited == false)
			initView(null);
		// Builds the layout if needed but always returns null.
		return null;
	}

	@Override
	public void setErrorView(View errorView) {
		if (isInited == false)
			initView(null);
		mWebView.getWvUIModel().setErrorView(errorView);
	}

	@Override
	public void setLoadingView(View loadingView) {
		if (isInited == false)
			initView(null);
		mWebView.getWvUIModel().setLoadingView(loadingView);
	}

	@Override
	public void setNaviBar(AbstractNaviBar naviBar) {
		if (isInited == false)
			initView(null);
		addView(naviBar);
		mWebView.getWvUIModel().setNaviBar(naviBar);
	}

	public void destroy() {
		// isInited stays true, so later guarded calls do not rebuild the layout.
		if (isInited) {
			removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (mJsBridgeDisabled) {
			WVJsBridge.getInstance().setEnabled(true);
			mJsBridgeDisabled = false;
		}
		mContext = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the key code for every key-down, then falls through to the default handling.
		Toast toast = Toast.makeText(AppUtil.getApplication(), "keyCode: "+keyCode, Toast.LENGTH_SHORT);
		toast.show();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("wvdebug", "dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}
}
