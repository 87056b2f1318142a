/*
 * Lazily builds a vertical layout holding a single AliWebView in a weighted container. Any public
 * method called before init triggers initView with default params. The two-argument loadUrl also
 * creates a loading view, chosen by the title query parameters, and an error view before it loads
 * or posts. destroy tears down the web view and re-enables the process-wide JS bridge if this
 * controller disabled it.
 */
package com.alibaba.wireless.windvane.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.view.AbstractNaviBar;
import android.taobao.windvane.webview.ParamsParcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.windvane.ui.WingLoadingView;
import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWvUCWebViewCtroller extends ViewController{
	
	protected Context mContext;
	protected AliWebView mWebView;
	AlibabaNoDataView noDataView;
	WingLoadingView loadingView;
	/**
	 * Set only at the end of initView, so every guarded method builds the layout at most once.
	 */
	protected boolean isInited = false;
	/**
	 * Records that this controller turned off the singleton WVJsBridge, so destroy turns it back
	 * on.
	 */
	private boolean mJsBridgeDisabled = false;

	public AliWvUCWebViewCtroller(Context context) {
		super(context);
		mContext = context;
	}

	public AliWvUCWebViewCtroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public AliWvUCWebViewCtroller(Context context, AttributeSet attrs,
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
		
		mWebView = new AliWebView(mContext);
		container.addView(mWebView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Height 0 with weight 1 makes the container take the vertical space left by other
		// children, such as a navi bar added later.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        lp.weight = 1;
		container.setLayoutParams(lp);
		addView(container);

		initWithParams(params);

		isInited = true;
	}

	protected void initWithParams(ParamsParcelable params) {

		// The nav-bar flag has no effect in this controller.
		if (params.isNavBarEnabled()) {
		}
		if (params.isShowLoading()) {
			mWebView.getWvUIModel().enableShowLoading();
		}
		// WVJsBridge is a singleton, so this disables the bridge for every web view until destroy
		// runs.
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
		boolean hasTitle = false;
		
		hasTitle = checkTitle(url);
			
			// A URL with a title tag gives WingLoadingView(mContext, false); without one it gives
			// WingLoadingView(mContext, true).
			if (hasTitle == true) {
				//有titlebar的，使用wind默认状态（titlebar以外的部分显示的loading）
				loadingView = new WingLoadingView(mContext, false);
			} else {
				//loadingView使用的是wingloadingview
				loadingView = new WingLoadingView(mContext, true);
			}

		//noDataView使用的是AlibabaNoDataView
		noDataView = new AlibabaNoDataView(mContext);
		
		// New loading and error views are installed on every two-argument load; the one-argument
		// loadUrl leaves them unchanged.
		setLoadingView(loadingView);
		setErrorView(noDataView);
		
		// A null or empty body loads the URL; any bytes send it as a POST body.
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
		return mWebView;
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
	
	public void hideLoadingView() {
		if (isInited == false)
			initView(null);
		// Checks for the null web view that destroy leaves behind.
		if(mWebView!=null&&mWebView.getWvUIModel()!=null){
			mWebView.getWvUIModel().hideLoadingView();
		}
	}

	@Override
	public void setNaviBar(AbstractNaviBar naviBar) {
		if (isInited == false)
			initView(null);
		addView(naviBar);
		mWebView.getWvUIModel().setNaviBar(naviBar);
	}

	public void destroy() {
		// isInited is not reset, so later calls do not rebuild the layout.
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
	
	public void setLoadingViewWithTitle(boolean hasTitle){
		if(loadingView!=null){
			// The flag is inverted: hasTitle true calls setShowTitle(false).
			loadingView.setShowTitle(!hasTitle);
		}
	}
	
	/**
	 * For example, "?__showtitle__=1" and "?__showtype__=withhead" each return true, while
	 * "?__showtype__=other" alone returns false.
	 */
	public boolean checkTitle(String url){
		Uri uri = Uri.parse(url);
		String titleTag = uri.getQueryParameter("__showtitle__");		
		String typeTag = "withhead".equals(uri.getQueryParameter("__showtype__")) ? "withhead" : null;
		return !(TextUtils.isEmpty(titleTag) && TextUtils.isEmpty(typeTag));
		
	}
	
	public void initWebContext(){
		if (isInited == false)
			initView(null);
		mWebView.initWebContext();
	}
	
}
