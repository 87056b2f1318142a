/*
 * Hosts a web view controller inside a linear container and loads a URL taken from the launching
 * intent, sending a POST body when a "PARAMS" extra holds data. The URL is first converted through
 * UrlConfig. Its query parameters __showtitle__, __showtype__ and __existtitle__ then set the
 * title fields that initTitleView reads, so parseUrl must run before it. A main-looper Handler
 * registered with AliWvAppMgr receives message 17 with a page title, which hides the loading view
 * and updates the header. Activity results go to the web view's context, and the controller is
 * destroyed with the activity.
 */
package com.alibaba.wireless.weidian.windvane;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.AliWvUCWebViewCtroller;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.windvane.layout.CommonNativeHeaderView;
import com.alibaba.wireless.windvane.ui.OnActivityResultListener;

import java.util.Set;

@SuppressLint("SetJavaScriptEnabled")
public class AliWindvaneActivity extends AlibabaBaseLibActivity implements View.OnClickListener ,Handler.Callback{
	
	 
	private LinearLayout mViewContainer;//整个界面容器的view

	private AliWvUCWebViewCtroller mWebController;

	private AliWvContext mAliWvContext;

	private CommonNativeHeaderView titleView;
	private String mTitle;
	private boolean mTitleBarVisible;
	private String mTitleType;
	private Handler mHandler;
	private OnActivityResultListener resultListener;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.windvane_activity_layout);
		WVUCWebView.initUCLIb(AliWindvaneActivity.this);

		mViewContainer = (LinearLayout) findViewById(R.id.v6_windvane_mainview_container);
		// Passing this as the callback means messages sent through the app manager run
		// handleMessage on the UI thread, whichever thread sends them.
		mHandler=new Handler(Looper.getMainLooper(),this);
		AliWvAppMgr.getInstance().setHandler(mHandler);
		
		mWebController = new AliWvUCWebViewCtroller(this);
		mViewContainer.addView(mWebController, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// load the url
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		// The title parameters below are read from the converted URL, not from the raw extra.
		url = UrlConfig.getInstance().convertUrlToWingWeb(url);
		// The POST body and the title fields must be ready before loadUrl, and parseUrl must
		// precede initTitleView because it fills mTitle and mTitleType.
		byte[] postData = parseIntent(intent);
		parseUrl(url);
		initTitleView();
		mWebController.loadUrl(url, postData);

	}

	/**
	 * 从intent中解析出可能存在的post参数
	 * 
	 * @param intent
	 *            启动该Activity的intent
	 * @return 返回post参数的bytes数组
	 */
	private byte[] parseIntent(Intent intent) {
		// Stays null when there are no extras or when the flattened PARAMS is empty; the null is
		// passed as is to loadUrl.
		byte[] postData = null;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String param = bundle.getString("PARAMS");
			// A JSON object is flattened to form style, e.g. {"a":1,"b":"x"} becomes "a=1&b=x";
			// other text passes through unchanged.
			param = parseParamsFromJson(param);
			if (!TextUtils.isEmpty(param)) {
				// Should solve encoding question here
				postData = param.getBytes();
			}
		}
		return postData;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The web context is set up again on every resume, not only after onCreate.
		mWebController.initWebContext();
	}
	
	/**
	 * Returns the input unchanged when parsing yields null or throws. An empty object "{}" gives
	 * an empty destParam, so "{}" itself is returned. Pair order follows the parsed object's key
	 * set.
	 */
	private String parseParamsFromJson(String param) {
		String destParam = "";
		try {
			JSONObject js = JSON.parseObject(param);
			if (js == null) {
				return param;
			}
			Set<String> keys = js.keySet();
			// The counter keeps the first pair from getting a leading "&".
			int count = 0;
			for (String key : keys) {
				if (count == 0) {
					destParam += key + "=" + js.getString(key);
				} else {
					destParam += "&" + key + "=" + js.getString(key);
				}
				count++;
			}
		} catch (Exception e) {
			return param;
		}
		if (TextUtils.isEmpty(destParam)) {
			destParam = param;
		}
		return destParam;
	}
	
	
	/**
	 * init the title view from the url parameters
	 */
	protected void initTitleView() {
		titleView = (CommonNativeHeaderView) findViewById(R.id.v6_windvane_main_actionbar);
		if (titleView != null) {
			// The header shows when a title came from __showtitle__ or the type is "withhead";
			// otherwise GONE frees its layout space.
			if (!TextUtils.isEmpty(getCommonTitle()) 
			|| !TextUtils.isEmpty(mTitleType)) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setTitleType(1);
				titleView.setTitle(getCommonTitle());

			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Set activity title;
	 * @param title
	 */
	public void setTitle(String title) {
		// Only the first non-empty title is kept, because mTitle is assigned only while empty, so
		// a URL title outlasts any later page title. When __existtitle__ was "1" the header is
		// made INVISIBLE, which keeps its space, unlike GONE in initTitleView.
		titleView = (CommonNativeHeaderView) findViewById(R.id.v6_windvane_main_actionbar);
		if (!TextUtils.isEmpty(title)&&titleView!=null) {
			 
			if(TextUtils.isEmpty(mTitle)){
				mTitle=title;
			}
			if(!mTitleBarVisible){
				titleView.setVisibility(View.INVISIBLE);
			}else{
				titleView.setVisibility(View.VISIBLE);
				titleView.setTitleType(1);
				titleView.setTitle(mTitle);
			}
		}
		
		
	}
	@Override
	public void onClick(View view) {
		 
		
	}



	protected String getCommonTitle() {
		return mTitle;
	}
	
	public void setResultListener(OnActivityResultListener resultListener){
		this.resultListener=resultListener;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The context is fetched from the web view on each result rather than cached from
		 // onCreate.
		 mAliWvContext=mWebController.getWebview().getAliWebContext();
		 
		 if(mAliWvContext!=null){
			 mAliWvContext.onActivityResult(requestCode,resultCode,data);
		 }
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage run after this callback.
		int msgwhat=msg.what;
		switch(msgwhat){
			// title delivered by the web page
			case 17:
				mWebController.hideLoadingView();
				// Senders of message 17 must put a String in obj, or the cast throws.
				String title=(String) msg.obj;
				setTitle(title);
				break;
			default:
				break;
		}
		return false;
	}
	
	
	/**
	 * Example: "…?__showtitle__=Shop&__existtitle__=1" gives mTitle "Shop", mTitleType null and
	 * mTitleBarVisible false; without __existtitle__ the bar counts as visible. An empty URL
	 * leaves all three fields at their defaults.
	 */
	private void parseUrl(String url){
		if(TextUtils.isEmpty(url)){
			return;
		}
		Uri uri=Uri.parse(url);
		mTitle=uri.getQueryParameter("__showtitle__");
		mTitleType="withhead".equals(uri.getQueryParameter("__showtype__"))?"withhead":null;
		mTitleBarVisible=!"1".equalsIgnoreCase(uri.getQueryParameter("__existtitle__"));
	}
	
	  @Override
	  public boolean onKeyUp(int keyCode, KeyEvent event) {
	    Log.i("WindvaneDebug", "onKeyUp");
	    return super.onKeyUp(keyCode, event);
	  }
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    Log.i("WindvaneDebug", "onKeyDown");

	    return super.onKeyDown(keyCode, event);
	  }

	  
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
		  
		  Log.i("WindvaneDebug", "onkeyevent");
		  // Only the Enter press is consumed; the matching key-up still goes through normal
		  // dispatch.
		  if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)&&
				  event.getAction() == KeyEvent.ACTION_DOWN) { // 消费回车键按下的事件
			  return true;
		  }
		 return super.dispatchKeyEvent(event);
	  }
	  
	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	    Log.i("WindvaneDebug", "aliwindvane activity destroy");
	    // The controller is torn down after the base class finishes its own destroy.
	    mWebController.destroy();
	  }
	 
	
	

}
