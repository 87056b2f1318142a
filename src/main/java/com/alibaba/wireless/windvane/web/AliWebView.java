/*
 * Builds the app's WebView on the WindVane UC base, and every constructor runs init. init
 * configures settings and installs the chrome and view clients. It then picks and exposes a
 * JavaScript bridge, attaches the 301/302/404 network delegate on cores other than type 2, and
 * sets long-press and download handling. initWebContext publishes the control context and bridge
 * to the AliWvAppMgr singleton. The view also records the last URL passed to loadUrl, forwards the
 * back key to a page-registered event, and offers history helpers.
 */
package com.alibaba.wireless.windvane.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsHandler;
import com.alibaba.wireless.windvane.AliWvUcJsHandler;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.core.AliWvControl;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;

import java.util.HashMap;
import java.util.Map;

public class AliWebView extends WVUCWebView {

    private static final String CORE_URL = "http://cdn.shop.example/tfscom/TB1_BZkLXXXXXcgXpXXcvNbFXXX.zip";//cdn地址下载

    /**
     * Context given at construction. The download handler finishes it when it is an Activity, and
     * the network delegate casts it to Activity.
     */
    private Context mContext;
    private AliWvContext mWebContext;
    private JsHandlerInterface jsBridage;

    /**
     * Name of the page event fired when the back key is released; null sends the back key down the
     * default path.
     */
    private String callBackEvent = null;

    //记录上次的加载的url
    private String mLastUrl;

    //加载新页面后是否需要关闭自己
    private boolean closeAfterNewPage = false;

    public AliWebView(Context context) {
        super(context);
        this.mContext = context;
        init();//初始化webview设置
    }

    public AliWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AliWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        Log.i("aliwebview", "init begin: " + System.currentTimeMillis());
        mWebContext = new AliWvControl(this);

        // 设置属性
        WebSettings settings = getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // cdn缓存
        settings.setAppCacheEnabled(true);
        // 缓存大小10M
        settings.setAppCacheMaxSize(10 * 1024 * 1024);

        setWebViewClient(new AliWebViewClient(mContext));
        setWebChromeClient(new AliWebChromeClient(mContext));

        // Password saving is turned off only up to API 17, and from API 16, where those setters
        // exist, file-scheme pages lose universal and file-URL access.
        if (Build.VERSION.SDK_INT <= 17) {
            settings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        Log.i("webcore", "getCoreType coreType: " + this.getCoreType());
        // Core types 1 and 3 get the UC handler and expose it. Other cores get the UC handler
        // without exposure below API 17, and AliWvJsHandler with exposure from API 17.
        if (this.getCoreType() == 1 || this.getCoreType() == 3 || Build.VERSION.SDK_INT < 17) {
            Log.i("webcore", "getCoreType coreType: uc");
            jsBridage = new AliWvUcJsHandler(this);
        } else {
            Log.i("webcore", "getCoreType coreType: chrome");
            jsBridage = new AliWvJsHandler(this);
        }
        // Page scripts reach the bridge under the name "ali1688", except on the system core below
        // API 17.
        if (this.getCoreType() == 1 || this.getCoreType() == 3 || Build.VERSION.SDK_INT >= 17) {
            this.addJavascriptInterface(jsBridage, "ali1688");
        }
        // removeJavascriptInterface exists from API 11, so these names are removed from the page's
        // scope only there.
        if (Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);
        getCoreView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Core type 2 skips the UCCore network delegate and the UC extension settings.
        if (this.getCoreType() != 2) {
            UCCore.setNetworkDelegate(new AliNetWorkDelegateFor302(this));
            UCSettings ucSettings = getUCExtension().getUCSettings();
            ucSettings.setEnableFastScroller(false);
        }


        //renderpriorty
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //smartImage
        settings.setBlockNetworkImage(true);
        //zoomcontrol
        settings.setDisplayZoomControls(false);
        // A long press is consumed (true) except over edit fields, email, geo, phone or unknown
        // targets, where false lets the default long-press behaviour run. clearLongClickListener
        // removes this rule.
        getCoreView().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (result != null && (result.getType() == HitTestResult.EDIT_TEXT_TYPE
                        || result.getType() == HitTestResult.EMAIL_TYPE
                        || result.getType() == HitTestResult.GEO_TYPE
                        || result.getType() == HitTestResult.PHONE_TYPE
                        || result.getType() == HitTestResult.UNKNOWN_TYPE)) {
                    return false;
                }
                return true;
            }
        });
        // 开启Activity响应下载需求
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The toast shows before the request is built. DownloadManager.Request throws
                // IllegalArgumentException for URLs that are not http or https, which lands in the
                // catch and shows a second toast. On success the hosting Activity is finished once
                // the download is queued.
                try {
                    Toast.makeText(mContext, "正在下载文件", Toast.LENGTH_SHORT).show();
                    //开始下载
                    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url); //指定网址
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //指定下载过程中和下载完成后均显示通知
                    request.setVisibleInDownloadsUi(true);
                    downloadManager.enqueue(request); //将下载请求加入下载队列
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }catch ( IllegalArgumentException e){
                    com.alibaba.wireless.core.util.Log.e(AliWebView.class, e.toString());
                    ToastUtil.showToast("您的手机不支持");
                }
            }
        });

        Log.i("aliwebview", "init end: " + System.currentTimeMillis());
    }

    public void clearLongClickListener() {
        getCoreView().setOnLongClickListener(null);
    }

    /**
     * Nothing in init calls this, so it must be invoked for the view that AliWvAppMgr should route
     * to.
     */
    public void initWebContext() {
        AliWvAppMgr.getInstance().setAliWvContext(mWebContext);
        AliWvAppMgr.getInstance().setJsHandler(jsBridage);
    }

    public Context getWebViewContext() {
        return mContext;
    }

    public AliWvContext getAliWebContext() {
        return mWebContext;
    }

    public JsHandlerInterface getJsBridage() {
        return jsBridage;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按键处理：返回键抬起且设置了回调事件时，通知页面
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && callBackEvent != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("status", true);
            AliWvJSNativeResult fireData = new AliWvJSNativeResult();
            fireData.data = result;
            fireEvent(callBackEvent, fireData.toString());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Stored before loading, so getLastUrl reflects the requested URL even if the load later
        // redirects or fails.
        mLastUrl = url;
        super.loadUrl(url);
    }

    public String getLastUrl() {
        return mLastUrl;
    }

    /**
     * Uses the application context rather than mContext. It registers the package-app config
     * before initialising the manager, then asks WVConfigManager for a custom-triggered config
     * update.
     */
    private void initPackAgeApp() {
        //离线包初始化
        Context mContext = AppUtil.getApplication();
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(mContext, true);
        WVConfigManager.getInstance().updateConfig(WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeCustom);

    }

    @Override
    public void coreDestroy() {
        super.coreDestroy();
        // With the event cleared, a back key after destroy falls through to default handling.
        callBackEvent = null;
        Log.i("aliwebview", "coreDestroy");
    }

    /**
     * True when the current URL equals the first history entry's URL. History [A, B] at B gives
     * false, and going back to A gives true. A later repeat of A, as in [A, B, A] at the last A,
     * also gives true.
     */
    public boolean startOfHistory() {
        WebBackForwardList list = this.copyBackForwardList();
        WebHistoryItem item = list.getItemAtIndex(0);
        if (item != null) {
            String startUrl = item.getUrl();
            String curloadUrl = getUrl();
            if (curloadUrl.equals(startUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without navigating when there is no back entry.
     */
    public boolean backHistory() {
        if (super.canGoBack()) {
            super.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void setCallBackEvent(String callBackEvent) {
        this.callBackEvent = callBackEvent;
    }

    /**
     * The flag is only stored and returned here; nothing else in this class reads it.
     */
    public boolean isCloseAfterNewPage() {
        return closeAfterNewPage;
    }

    public void setCloseAfterNewPage(boolean closeAfterNewPage) {
        this.closeAfterNewPage = closeAfterNewPage;
    }
}
