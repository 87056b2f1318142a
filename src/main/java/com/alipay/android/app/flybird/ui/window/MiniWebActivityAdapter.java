/*
 * Shows a web page in a WebView for an activity that this adapter drives. oncreate reads the
 * title, cookie, caller flag and URL from the intent extras, checks the URL, builds the views in
 * initUI and loads the page. After each page finishes, the WebView client sends the page's HTML
 * back through window.prompt. onJsPrompt then looks for a result code, stores it with
 * Result.setH5Result and closes the activity. finish, and onDestroy when the page came from the
 * cashier, wake a thread waiting on FlybirdWindowManager.lock.
 */
package com.alipay.android.app.flybird.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

import java.lang.reflect.Method;

public class MiniWebActivityAdapter extends IActivityAdapter
{
  /**
   * Marker searched for in the page HTML; the result code runs from just after it up to the next
   * "-->" comment close.
   */
  private static final String PAY_RESULT_TAG = "sdk_result_code:";
  public static final String TYPE = "type";
  public static final String URL = "url";
  private Activity mActivity;
  private String mCookie;
  private WebView mWebView = null;

  private FrameLayout mFrameWebView = null;

  private String mUrl = "";
  private String mTitle = "";
  private TextView mTitltView = null;
  /**
   * Set from the "from_mcashier" extra; it switches on the custom user agent and the extra notify
   * in onDestroy.
   */
  private boolean isFromMCashier = false;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning false leaves every key to the activity's default handling.
    return false;
  }

  @Override
  public void oncreate(Bundle savedInstanceState, Activity activity)
  {
    mActivity = activity;
    // Window features must be requested before setContentView, which runs later in this method.
    mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    try{
      Bundle bundle = mActivity.getIntent().getExtras();
      // Without extras there is no URL to show, so the activity closes at once; any exception
      // while reading them does the same.
      if(bundle == null ){
        mActivity.finish();
        return;
      }
      mTitle = bundle.getString("title");
      mCookie = bundle.getString("cookie");
      isFromMCashier = bundle.getBoolean("from_mcashier");
      mUrl = bundle.getString(URL);
    }catch(Exception e){
      mActivity.finish();
      return;
    }

    // Only URLs accepted by Utils.isVerifyURL are loaded; the same check gates result parsing in
    // onJsPrompt.
    boolean isUrlValid = Utils.isVerifyURL(mUrl);
    if(!isUrlValid){
      mActivity.finish();
      return;
    }
    GlobalContext.getInstance().init(mActivity.getApplicationContext(), MspConfig.create());
    mActivity.setContentView(ResUtils.getLayoutId("mini_web_view"));
    // Stretch the window to full size in both directions.
    mActivity.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
    mActivity.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
    mActivity.getWindow().getAttributes().horizontalMargin = 0;

    // initUI returns false only when the WebView itself cannot be created.
    boolean initialized = initUI();
    if(!initialized){
      mActivity.finish();
      return;
    }
    mWebView.loadUrl(mUrl);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  @Override
  public void onStop() {
    GlobalContext.getInstance().setOnPauseSendFbTimeout(true);
  }

  @Override
  public boolean onBackPressed()
  {
    // Back always closes the page rather than stepping through WebView history, and true marks the
    // press as handled.
    mActivity.finish();
    return true;
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
  }

  /**
   * Returns the activity's AssetManager after trying to add the system WebView package's resources
   * to it. Any failure is printed and the manager is still returned, or null if getAssets itself
   * failed.
   */
  private AssetManager getSelfAssets(){
    AssetManager ret = null;
    try {
      ret = mActivity.getResources().getAssets();
      Method addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
      addChromResources(ret, addAssetPathMethod);
    } catch (Throwable localThrowable) {
      localThrowable.printStackTrace();
    }
    return ret;
  }

  /**
   * On API 21 and above, this reads the framework string config_webViewPackageName to find the
   * system WebView package, gets its APK path through a package context and passes that path to
   * the given addAssetPath method. Below 21, or on any exception, nothing is added.
   */
  public void addChromResources(AssetManager assetManager, Method method) {
    if (Build.VERSION.SDK_INT >= 21) {
      try {
        Resources r = MspAssistUtil.getContext().getResources();
        int packageNameId = r.getIdentifier("android:string/config_webViewPackageName", "string", "android");
        String packageName = r.getString(packageNameId);
        Context chromeContext = mActivity.createPackageContext(packageName, 0);
        ApplicationInfo info = chromeContext.getApplicationInfo();
        String chromeApk = info.sourceDir;
        method.invoke(assetManager, new Object[] { chromeApk });
      } catch (Exception localException) {
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private boolean initUI()
  {
    try{
      // The returned manager is not needed here; only the side effect on the activity's assets
      // matters before the WebView is built.
      getSelfAssets(); // need get webview resource
      mWebView = new WebView(mActivity);
    }catch(Exception e){
      LogUtils.printExceptionStackTrace(e);
      return false;
    }


    // The cookie is set only for the page URL itself, with a sync before and after so it is in the
    // store before loadUrl runs.
    if(!TextUtils.isEmpty(mCookie)) {
      CookieSyncManager.createInstance(mActivity);
      CookieSyncManager.getInstance().sync();
      CookieManager manager = CookieManager.getInstance();
      manager.setCookie(mUrl, mCookie);
      CookieSyncManager.getInstance().sync();
    }

    mFrameWebView = (FrameLayout)mActivity.findViewById(ResUtils.getId("mini_webView_frame"));
    // The WebView is added in code to the layout's frame, which is why onDestroy empties that
    // frame.
    mFrameWebView.addView(mWebView);
    mWebView.setId(6666);

    View btnBack = mActivity.findViewById(ResUtils.getId("title_back_layout"));
    if(btnBack!=null){
      btnBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mActivity.finish();
        }
      });
    }

    mTitltView = (TextView) mActivity.findViewById(ResUtils.getId("mini_web_title"));
    // With no title the whole title bar is hidden; otherwise the title text is made visible.
    if (TextUtils.isEmpty(mTitle)) {
        View layout = mActivity.findViewById(ResUtils.getId("mini_web_title_layout"));
        if(layout != null) {
          layout.setVisibility(View.GONE);
        }
    } else {
        mTitltView.setVisibility(View.VISIBLE);
        mTitltView.setText(mTitle);
    }
    mWebView.getSettings().setSupportMultipleWindows(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setSavePassword(false);
    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    mWebView.setVerticalScrollbarOverlay(true);
    if (isFromMCashier) {
      WebSettings webSettings = mWebView.getSettings();
      String userAgent = webSettings.getUserAgentString();
      // Keeps the platform part before the first "(" and appends the SDK agent, e.g. "Mozilla/5.0
      // (Linux; Android)" becomes "Mozilla/5.0 " plus the SDK string; a user agent without "(" is
      // left unchanged.
      if (!TextUtils.isEmpty(userAgent) && userAgent.indexOf("(") != -1) {
        String agentPrex = userAgent.substring(0, userAgent.indexOf("("));
        webSettings.setUserAgentString(agentPrex + MspConfig.create().getSdkUserAgent(mActivity.getApplicationContext()));
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      }
    }
    if (Build.VERSION.SDK_INT >= 7) {
      try {
        // setDomStorageEnabled is looked up by reflection; a failure is only logged and the page
        // still loads.
        Method localMethod = mWebView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
        if (localMethod != null)
          localMethod.invoke(mWebView.getSettings(), new Object[]{true});
      } catch (Exception e) {
        LogUtils.printExceptionStackTrace(e);
      }
    }
    mWebView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int progress) {
      }

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Only prompts that start with "<head>" and come from a verified URL are parsed, which
        // matches the prompt injected in onPageFinished.
        if (message != null && message.startsWith("<head>") && Utils.isVerifyURL(url)) {
          if (message.contains(PAY_RESULT_TAG)) {
            int pos = message.indexOf(PAY_RESULT_TAG);
            int posEnd = message.indexOf("-->", pos);
            // For "...<!--sdk_result_code: 9000 -->...", the text between the marker and "-->" is
            // " 9000 ", and trim gives "9000".
            String resultcode = message.substring(pos + PAY_RESULT_TAG.length(), posEnd).trim();
            Result.setH5Result(resultcode);
            Runnable actionFinsh = new Runnable() {
              @Override
              public void run() {
                mActivity.finish();
              }
            };
            // Finishing is posted to the UI thread; prompts without the marker leave the page
            // open.
            mActivity.runOnUiThread(actionFinsh);
          }
        }
        // Every prompt is cancelled and reported as handled, so no prompt dialog is ever shown.
        result.cancel();
        return true;
      }
    });

    mWebView.setWebViewClient(new WebViewClient() {
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // http and https links stay in this WebView; any other scheme goes to an outside app
        // through a browsable VIEW intent. True is returned either way, so the WebView never loads
        // the URL on its own.
        if ((url.startsWith("http://")) || (url.startsWith("https://")))
          view.loadUrl(url);
        else {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setData(Uri.parse(url));
          try {
            // If no app handles the scheme, the error is logged and the current page stays.
            mActivity.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
          }
        }
        return true;
      }

      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
      }

      public void onPageFinished(WebView view, String url) {
        // After each page load, this runs script that wraps the markup inside the html element in
        // <head>...</head> and passes it to window.prompt, which arrives in onJsPrompt above.
        view.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
      }

      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      //处理https请求
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                     final SslError error) {
        // Outside debug builds, any certificate error cancels the request.
        if (GlobalConstant.DEBUG) {
          super.onReceivedSslError(view, handler, error);
        } else {
          handler.cancel();
        }
      }
    });
    // remove the JavaScript interfaces the system injects into the WebView
    try {
      // Looked up by reflection, so a missing method or a failed call is only logged; each listed
      // interface name is removed from this WebView.
      Method mt = mWebView.getClass().getMethod("removeJavascriptInterface", String.class);
      if (mt != null) {
        mt.invoke(mWebView, "searchBoxJavaBridge_");
        mt.invoke(mWebView, "accessibility");
        mt.invoke(mWebView, "accessibilityTraversal");
      }
    } catch (Exception e) {
      LogUtils.printExceptionStackTrace(e);
    }

    return true;
  }

  @Override
  public void onDestroy() {
    // The frame is emptied first, so the WebView is off the view tree before it is destroyed.
    if (mFrameWebView != null) {
      mFrameWebView.removeAllViews();
      mFrameWebView = null;
    }

    if (mWebView != null) {
      // Clients are detached so no callback reaches this adapter after destroy.
      mWebView.setWebViewClient(null);
      mWebView.setWebChromeClient(null);
      mWebView.setDownloadListener(null);
      mWebView.removeAllViews();
      mWebView.destroy();
      mWebView = null;
    }

    // Callers from the cashier are notified here as well as in finish.
    if (isFromMCashier) {
      notifyCaller();
    }
  }

  @Override
  public void finish() {
    // Every finish wakes the waiting caller, whatever result the page reported.
    notifyCaller();
  }

  private void notifyCaller() {
    // notify may only be called while holding this object's monitor, and it wakes a single thread
    // waiting on it.
    Object activityResult = FlybirdWindowManager.lock;
    synchronized (activityResult)// 获取调用者的锁
    {
      try {
        LogUtils.record(4, "phonecashiermsp", "MiniWebActivity.notifyCaller", " MiniWebActivity notify caller");
        activityResult.notify(); //不论H5是否支付成功，通知交易结束
      } catch (Exception e) {
        LogUtils.printExceptionStackTrace(e);
      }
    }
  }
}
