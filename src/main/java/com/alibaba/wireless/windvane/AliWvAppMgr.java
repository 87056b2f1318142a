/*
 * Process-wide holder that sets up the WindVane web container and keeps shared references for
 * other classes: the environment mode, a Handler, a JS handler and an AliWvContext. init reads
 * envMode once, so setEnvMode must come before it to take effect. init then builds app parameters
 * from device and app utilities and initialises the SDK, JS API, debug module, UC kernel and
 * package apps. Last, it registers the upload service and a plugin. registerPlugin lets other
 * code, such as AliWvJsHandler, add more plugins.
 */
package com.alibaba.wireless.windvane;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.extra.jsbridge.WVPackageAppInfo;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.util.PhoneInfo;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.windvane.web.JsHandlerInterface;

import java.io.File;
import java.util.HashMap;

public class AliWvAppMgr {

    /**
     * Only init reads this value. Values outside 0 to 2 make init skip WindVaneSDK.setEnvMode.
     */
    private int                                 envMode                      = 0;                                             // 0:online
    // 1:pre
    // 2:daily

    private static volatile AliWvAppMgr  instance          = null;
    private static final String                 UC_KEY                       = "UC_KEY_PLACEHOLDER";
    private Handler                             mHandler;

    private JsHandlerInterface jsHandlerInterface;

    private AliWvContext                        mAliWvContext;

    private AliWvAppMgr() {

    }

    /**
     * Creates the instance on the first call. Later calls return the stored one.
     */
    public static AliWvAppMgr getInstance() {
        if (instance == null) {
            synchronized (AliWvAppMgr.class) {
                instance = new AliWvAppMgr();
            }
        }
        return instance;
    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * props supplies optional overrides: "ua" for the app tag and "wingweb_host" for the online
     * host. A missing or empty entry falls back to a built-in default. props must be non-null,
     * since both lookups call get on it.
     */
    public void init(final HashMap<String, String> props) {
        // 初始化wv
        WindVaneSDK.openLog(true);
        switch (envMode) {
            case 1:
                WindVaneSDK.setEnvMode(EnvEnum.PRE);
                break;
            case 0:
                WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
                break;
            case 2:
                WindVaneSDK.setEnvMode(EnvEnum.DAILY);
                break;
        }

        WVAppParams wvAppParams = new WVAppParams();

        wvAppParams.imei = PhoneInfo.getImei(AppUtil.getApplication());
        wvAppParams.imsi = PhoneInfo.getImsi(AppUtil.getApplication());
        wvAppParams.appKey = AppUtil.getAppKey();
        wvAppParams.ttid = AppUtil.getTTID();
        // For example, a "ua" entry mapped to "" still yields the default tag, because
        // TextUtils.isEmpty treats empty and null alike.
        wvAppParams.appTag = TextUtils.isEmpty(props.get("ua")) ? "1688" : props.get("ua");
        wvAppParams.appVersion = AppUtil.getVersionName();

        AppUtil.getApplication().getFilesDir().getParent();
        WindVaneSDK.init(AppUtil.getApplication(), wvAppParams);

        UrlConfig.getInstance();
        // The host goes into a static field of UrlConfig, so the last init call decides it for
        // every reader.
        UrlConfig.WING_WEB_ONLINE_HOST = (TextUtils.isEmpty(props.get("wingweb_host")) ? "h5.m.1688.com" : props
                .get("wingweb_host"));

        // 初始化 JS API
        WVAPI.setup();

        // 初始化 debug 模块
        WVDebug.init();

        // 1. 初始化UC内核
        WVUCWebView.initUCLIb(AppUtil.getApplication());
        initPackageApp();
        // 2. 注册上传的服务
        WVCamera.registerUploadService(TBUploadService.class);
        // 3. 注册 WVPackageAppInfo 插件
        WVPluginManager.registerPlugin("WVPackageAppInfo", WVPackageAppInfo.class);
    }

    /**
     * Adds the listener for WindVane forward events. A null listener is ignored.
     */
    private void registerUrlInterceptListener(WVEventListener listener) {
        if (listener != null) {
            WVEventService.getInstance().addEventListener(listener, WVEventService.WV_FORWARD_EVENT);
        }
    }

    /**
     * Passes straight through to WVPluginManager. AliWvJsHandler calls it for each class listed in
     * its properties asset.
     */
    public void registerPlugin(final String name, final Class cls) {
        WVPluginManager.registerPlugin(name, cls);
    }

    public AliWvContext getAliWvContext() {
        return mAliWvContext;
    }

    public void setAliWvContext(AliWvContext aliWvContext) {
        this.mAliWvContext = aliWvContext;
    }

    /**
     * Registers the package-app config before the manager's init, then asks the config manager for
     * an update from the custom source.
     */
    private void initPackageApp() {
        Context context = AppUtil.getApplication();
        TaoLog.setLogSwitcher(true);
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());
        WVPackageAppManager.getInstance().init(context, true);
        WVConfigManager.getInstance().updateConfig(WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeCustom);
    }

    public void setEnvMode(int envmode) {
        this.envMode = envmode;
    }

    public int getEnvMode() {
        return envMode;
    }

    /**
     * The Handler and the JS handler are only stored and returned here; callers share them through
     * the singleton.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public JsHandlerInterface getJsHandler() {
        return jsHandlerInterface;
    }

    public void setJsHandler(JsHandlerInterface jsHandlerInterface) {
        this.jsHandlerInterface = jsHandlerInterface;
    }

}
