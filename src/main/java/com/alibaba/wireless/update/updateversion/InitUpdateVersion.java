/*
 * Sets up and starts an update-check service through Update4MTL, one shared instance per process,
 * held in a static field. startUpdate stores the context, ttid and group tag in fields, then runs
 * logging, SecurityGuard, Update4MTL and state-proxy setup in that fixed order. The update check
 * (initExecute) and silent updating (initSilent) are not started by startUpdate; callers invoke
 * them separately on the same Update4MTL singleton.
 */
package com.alibaba.wireless.update.updateversion;

import android.content.Context;

import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.wireless.update.proxy.CustomizedUpdateServiceProxy;
import com.alibaba.wireless.update.proxy.LoggerServiceProxy;
import com.alibaba.wireless.update.updatecallback.DefaultSilentUpdateCallback;
import com.alibaba.wireless.update.updatecallback.DefaultUpdateCallback;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

public class InitUpdateVersion {
    public Context aContext;

    public String aTtid;
    public String TAG = "UpdateServiceImpl";
    public String APP_GROUP = "alibaba-android";

    /**
     * Created eagerly; its fields are public and mutable, so every startUpdate call overwrites
     * state seen by all callers.
     */
    public static InitUpdateVersion initUpdateVersion = new InitUpdateVersion();
    /** No shared folder: null leaves the download in the app's own update folder (UpdateUtils). */
    public String path = null;
    private static final int ENV_DAILY = 2;
    private static final int ENV_DAILY_BOX = 3;
    private static final int ENV_PREPARE = 1;
    private static final int ENV_RELEASE = 0;
    public ILogger mLogger;
    public static InitUpdateVersion getInitUpdateVersion() {
        return initUpdateVersion;
    }

    /**
     * initLog must run before initSecurity, which calls mLogger.logd and would throw
     * NullPointerException while mLogger is still null.
     */
    public void startUpdate(Context context, String ttid, String groupTag, int settingEnvKey) {
        aContext = context;
        aTtid = ttid;
        APP_GROUP = groupTag;

        initLog();

        initSecurity();

        initUpdate4MTL(settingEnvKey);

        initState();
    }

    public void initLog() {
        LoggerServiceProxy loggerServiceProxy = new LoggerServiceProxy(aContext);
        ServiceProxyFactory.registerProxy(loggerServiceProxy);

        // The logger is looked up only on the first call; later calls register a new proxy but
        // keep the first logger.
        if (mLogger == null) {
            mLogger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
    }

    public void initSecurity() {
        // 2. 初始化 SecurityGuard 初始化
        mLogger.logd(TAG, "initSecurity");
        IInitializeComponent mInitializerComponent = SecurityGuardManager.getInitializer();
        mInitializerComponent.initialize(aContext);
    }

    /**
     * Reads aContext, aTtid and APP_GROUP as set by startUpdate; called on its own first, it
     * passes a null context and ttid.
     */
    public void initUpdate4MTL(int settingEnvKey) {
        // 3. 初始化 Update4MTL
        Update4MTL.getInstance()
                .setDownloadDirectory(aContext, path)
                .init(aContext, APP_GROUP, aTtid, settingEnvKey, "AllInOne", new AllInOneANService(aContext));
    }

    /**
     * Uses the context argument rather than aContext; the three flags only configure the callback.
     */
    public void initExecute(Context context, boolean isBatchVersion, boolean isUsePatchDownload, boolean isUseMd5Check) {
        // 4. 调用执行检查更新接口
        Update4MTL.getInstance().execute(context, null, new DefaultUpdateCallback(isBatchVersion, isUsePatchDownload, isUseMd5Check));
    }

    public void initSilent(Context context) {
        // 5.静默升级
        Update4MTL.getInstance().setSilentCallback(null, new DefaultSilentUpdateCallback());
        // The callback is set on the line above, before silent updating is switched on.
        Update4MTL.getInstance().switchSilentOn(context, true);
    }

    public void initState() {
        // 5. 状态改变提示
        Update4MTL.getInstance().setProxy(aContext, new CustomizedUpdateServiceProxy(aContext));
    }

    public void onDestroy() {
        Update4MTL.getInstance().onDestroy();
    }
}
