/*
 * Collects the app's startup steps as public InitJob fields on one singleton, each job calling a
 * private setup routine. The routines cover the service SDK and login info, app monitoring, the
 * web container, navigation filters, the chat bundle, cookies, logging, proxies, plugins, remote
 * config listeners and the ACCS push channel. Remote config arrives through ConfigServiceSupport
 * listeners keyed "settings", "urlRules" and "SpmInfo", and through an Orange listener. That
 * listener compares a pushed timestamp with a persisted one and runs a config check on a thread
 * pool, persisting the success or failure timestamp. The sample rate stored by init is read only
 * by the user-track routine, so init should be called before that job executes.
 */
package com.alibaba.wireless.weidian.tools;

import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cache.CacheManager;
import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.config.ConfigChangeListener;
import com.alibaba.wireless.config.ConfigService;
import com.alibaba.wireless.config.OrangeChangeFaiedCallback;
import com.alibaba.wireless.config.model.ConfigData;
import com.alibaba.wireless.config.support.ConfigDataBriefStore;
import com.alibaba.wireless.config.support.ConfigServiceSupport;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.TimeLooper;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.quality.ImageUrlParserFactory;
import com.alibaba.wireless.init.InitJob;
import com.alibaba.wireless.ma.R;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.ILoginInfo;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.hyperloop.HyperloopConstants;
import com.alibaba.wireless.net.support.hyperloop.HyperloopHandler;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.proxy.ProxyManager;
import com.alibaba.wireless.proxy.Supplier;
import com.alibaba.wireless.proxy.impl.IProxyUtils;
import com.alibaba.wireless.proxy.impl.IWXLib;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.SpmManager;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AliConfig;
import com.alibaba.wireless.util.AliOnLineSettings;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.LoginUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.VersionUtil;
import com.alibaba.wireless.weidian.WeidianApplication;
import com.alibaba.wireless.weidian.common.image.ImageDBMgr;
import com.alibaba.wireless.weidian.common.image.ImageIniter;
import com.alibaba.wireless.weidian.common.logcenter.LogCenter;
import com.alibaba.wireless.weidian.common.login.CookieInjector;
import com.alibaba.wireless.weidian.common.nav.FilterChainManager;
import com.alibaba.wireless.weidian.common.nav.HomeFilter;
import com.alibaba.wireless.weidian.common.nav.NavFilter;
import com.alibaba.wireless.weidian.common.nav.PayFilter;
import com.alibaba.wireless.weidian.common.nav.UrlFilter;
import com.alibaba.wireless.weidian.common.nav.WWFilter;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.plugin.AliPlugin;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.util.OLog;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.features.MtopFeatureManager;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * 微店分阶段的自动初始化工具
 */
public class InitHelper {
    /**
     * Eagerly created singleton; since the jobs below are instance fields, each job object exists
     * once per process.
     */
    private static InitHelper instance = new InitHelper();

    public static InitHelper getInstance() {
        return instance;
    }

    /**
     * Passed to UTLog by initAppMonitor; it stays 0 if init was never called.
     */
    private int samplerate;

    public synchronized void init(int samplerate) {
        this.samplerate = samplerate;
    }

    /**
     * Every job here ignores procName and simply delegates to one routine of this class.
     */
    public InitJob ALISDK = new InitJob("alisdk") {
        @Override
        public void execute(String procName) {
            initAlisdk();
        }
    };

    public InitJob USER_TRACK = new InitJob("user_track") {
        @Override
        public void execute(String procName) {
            initAppMonitor();
        }
    };

    public InitJob WING = new InitJob("wing") {
        @Override
        public void execute(String procName) {
            initWing();
        }
    };

    public InitJob NAV = new InitJob("nav") {
        @Override
        public void execute(String procName) {
            // TimeLooper is started and Nav gets its filter chain manager before initNav adds the
            // individual filters.
            TimeLooper.instance().startNow();
            Nav.from(null).setFilterInit(FilterChainManager.instance());
            initNav();
        }
    };

    public InitJob WANGWANG = new InitJob("wangwang", true) {
        @Override
        public void execute(String procName) {
            try {
                // Holds the running thread for 5 seconds before looking up the chat bundle; an
                // interruption is only printed and setup continues.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The service may be absent, in which case init is skipped here and login is skipped
            // in onPostExecute.
            IWW iWW = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
            if (null != iWW) {
                iWW.init();
            }
        }

        @Override
        protected void onPostExecute() {
            super.onPostExecute();
            // Looks the service up again instead of keeping the one from execute, so login happens
            // only if it is present at this point.
            IWW iWW = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
            if (null != iWW) {
                iWW.login();
            }
        }
    };

    public InitJob ALI_MEMBER = new InitJob("ali_member") {
        @Override
        public void execute(String procName) {
            // CookieSyncManager.createInstance must come before any CookieSyncManager.getInstance
            // call, which throws otherwise, so it precedes the cookie injection.
            CookieSyncManager.createInstance(WeidianApplication.getInstance());
            CookieInjector.init();
            CookieInjector.injectorCookie();
        }
    };

    public InitJob LOG = new InitJob("log") {
        @Override
        public void execute(String procName) {
            // The log center gets the application context before the system-info log is written.
            LogCenter.getInstance().initLogCenter(AppUtil.getApplication().getApplicationContext());
            LogCenter.getInstance().initSysInfoLog();
        }
    };

    public InitJob LIBPROXY = new InitJob("libproxy") {
        @Override
        public void execute(String procName) {
            registerProxy();
        }
    };

    public InitJob PLUGIN = new InitJob("plugin") {
        @Override
        public void execute(String procName) {
            AliPlugin.init();
        }
    };

    public InitJob CONFIG = new InitJob("config") {
        @Override
        public void execute(String procName) {
            registerConfig();
            // The "settings", "urlRules" and "SpmInfo" listeners and the Orange callbacks are all
            // registered before init(null, null) runs.
            ConfigServiceSupport.instance().init(null, null);
        }
    };

    public InitJob ACCS = new InitJob("accs") {
        @Override
        public void execute(String procName) {
            initAccs();
        }
    };

    private void initAlisdk() {
        // Each getter reads LoginStorage at call time, so the SDK sees the current sid, ecode and
        // user id after a login change instead of values captured here.
        LoginUtil.setLoginInfo(new ILoginInfo() {
            @Override
            public String getSid() {
                return LoginStorage.getInstance().getSid();
            }

            @Override
            public String getEcode() {
                return LoginStorage.getInstance().getEcode();
            }

            @Override
            public String getUserId() {
                return LoginStorage.getInstance().getUserId();
            }
        });

        // ServiceManager receives the service classes, environment and extra keys assembled in
        // buildServiceConfig.
        ServiceManager.init(AppUtil.getApplication(), buildServiceConfig());
    }

    private void initAppMonitor() {
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("appkey", AliConfig.getAppKey());
        props.put("ttid", AppUtil.getTTID());
        // The sample rate is whatever init stored earlier, or 0 if it was never set.
        UTLog.initAppMonitorRegister(AppUtil.getApplication(), props, samplerate);
    }

    private void initWangwang(int env) {
    }

    private void registerProxy() {
        // This supplier builds a new IWXLib on each get, and both counters look up the chat bundle
        // on every call, returning 0 when it is absent.
        ProxyManager.register(IWXLib.class,
                new Supplier<Object>() {
                    @Override
                    public IWXLib get() {
                        return new IWXLib() {

                            @Override
                            public int getNoRedPointNum() {
                                IWW iWW = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
                                return (null != iWW) ? iWW.getNoRedPointNum() : 0;
                            }

                            @Override
                            public int getRedPointNum() {
                                IWW iWW = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
                                return (null != iWW) ? iWW.getRedPointNum() : 0;
                            }
                        };
                    }
                });


        // A single ProxyUtils is created on the first get and the same instance is returned
        // afterwards.
        ProxyManager.register(IProxyUtils.class,
                new Supplier<Object>() {
                    public IProxyUtils proxyUtils;

                    @Override
                    public IProxyUtils get() {
                        if (null == proxyUtils) {
                            proxyUtils = new ProxyUtils();
                        }
                        return proxyUtils;
                    }
                });


    }

    /**
     * 初始化ServiceSdk
     */
    private static ServiceConfig buildServiceConfig() {
        ServiceConfig serviceConfig = new ServiceConfig();
        // the services ServiceManager hands out, each created from its class name
        serviceConfig.registerService(NetService.class, "com.alibaba.wireless.net.support.NetServiceSupportByHyperloopSDK");
        serviceConfig.registerService(ImageService.class, "com.alibaba.wireless.image.support.ImageServiceSupportByFresco");
        serviceConfig.registerService(AliMemberService.class, "com.alibaba.wireless.common.user.mobile.AliMemberServiceSupport");
        serviceConfig.registerService(PayService.class, "com.alibaba.wireless.pay.support.PayServiceSupport");
        serviceConfig.registerService(CacheService.class, "com.alibaba.wireless.cache.support.CacheServiceSupport");
        serviceConfig.setTTID(AppUtils.getTTID());
        // ENV_KEY selects the mode: 1 gives PREPARE, 2 gives TEST and also switches image URLs to
        // daily, and any other value, such as 0, gives ONLINE.
        int env = AliConfig.getENV_KEY();
        switch (env) {
            case 1:
                serviceConfig.setEnvMode(EnvEnum.PREPARE);
                break;
            case 2:
                serviceConfig.setEnvMode(EnvEnum.TEST);
                ImageUrlParserFactory.setDaily(true);
                break;
            default:
                serviceConfig.setEnvMode(EnvEnum.ONLINE);
                break;
        }

        // 这里传的是字符串
        if(env == 2){
            serviceConfig.put("mtopSpdySwitcher", Boolean.toString(false));
        }else {
            serviceConfig.put("mtopSpdySwitcher", Boolean.valueOf(true).toString());
        }
        //全局禁用spdy
        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
        //全局禁用spdy ssl
        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);

        // Colour resource ids are passed as decimal strings because the config stores string
        // values.
        serviceConfig.put("BTN_BACKGROUND_RS_ID",
                Integer.toString(R.color.alimember_colorOrange));
        serviceConfig.put("BTN_TEXT_COLOR_RS_ID",
                Integer.toString(R.color.alimember_colorBlack));
        serviceConfig.put("PRODUCT_VERSION", VersionUtil.getVersionName(AppUtil.getApplication()));

        serviceConfig.put("IS_DEBUG", Boolean.toString(Global.isDebug()));
        // Device identifiers are read once, when the config is built.
        serviceConfig.put("IMEI", PhoneInfo.getImei(AppUtil.getApplication()));
        serviceConfig.put("IMSI", PhoneInfo.getImsi(AppUtil.getApplication()));

        // Image strategy data comes from ImageDBMgr's stored data at build time.
        serviceConfig.put("STRATEGY_DATA", ImageDBMgr.getStrategyData());
        return serviceConfig;
    }

    private void initWing() {
        HashMap<String, String> prop = new HashMap<String, String>();
        // The user-agent marker is fixed, while the host comes from a string resource, so it can
        // differ between builds.
        prop.put("ua", "cloudmarket");
        prop.put("wingweb_host", AppUtil.getApplication().getString(com.alibaba.wireless.weidian.R.string.h5_wingweb_host));
        AliWvAppMgr.getInstance().init(prop);
    }

    private static void initNav() {
        // Filters are added in the order Url, Nav, Home, Pay, WW.
        Nav.from(AppUtil.getApplication()).addFilter(new UrlFilter());
        Nav.from(AppUtil.getApplication()).addFilter(new NavFilter());
        Nav.from(AppUtil.getApplication()).addFilter(new HomeFilter());
        Nav.from(AppUtil.getApplication()).addFilter(new PayFilter());
        Nav.from(AppUtil.getApplication()).addFilter(new WWFilter());

        // Rules are loaded from the local file first, and then a listener applies remote
        // "urlRules" updates; null data is ignored.
        Nav.initConfigFromLocalFile();
        ConfigService configService = ConfigServiceSupport.instance();
        configService.registConfigChangeListener("urlRules", new ConfigChangeListener() {
            public void onConfigChange(ConfigData configChangeData) {
                String conf = configChangeData.getData();
                if (conf != null) {
                    Nav.from(null).onConfigChanged(conf);
                }
            }
        });
    }

    /**
     * 比较orange下发的策略时间戳与本地缓存的时间戳，不一致时检查配置是否有变化
     */
    private void checkOrangeConfig() {
        // Compares the timestamp pushed in Orange group "config_strategy" with the last timestamp
        // persisted after a successful check.
        String configTimestamp = OrangeConfig.getInstance().getConfig("config_strategy", "mtop.alibaba.configService.getConfigs_timestamp", null);
        final String localConfigTimestamp = (String) CacheManager.getPersisted("mtop.alibaba.configService.getConfigs_timestamp");
        Log.i("hyperloop.momo", "check orange config -> config_timestamp is " + configTimestamp + " , local_timestamp is " + localConfigTimestamp);
        checkoutConfigIsChanged(configTimestamp, localConfigTimestamp);
    }

    private void checkFailedOrangeConfig() {
        // Retry path: uses the timestamp persisted after a failed check, and does nothing when
        // none is stored or it is empty.
        String configTimestamp = (String) CacheManager.getPersisted("failed.mtop.alibaba.configService.getConfigs_timestamp");
        final String localConfigTimestamp = (String) CacheManager.getPersisted("mtop.alibaba.configService.getConfigs_timestamp");
        Log.i("hyperloop.momo", "check orange config -> config_timestamp is " + configTimestamp + " , local_timestamp is " + localConfigTimestamp);
        if (!TextUtils.isEmpty(configTimestamp)) {
            checkoutConfigIsChanged(configTimestamp, localConfigTimestamp);
        }
    }

    /**
     * The comparison runs on the thread pool. Example: pushed "T2" against local "T1" triggers a
     * check; success persists "T2" as local and clears the failed key, and failure stores "T2"
     * under the failed key for a later retry. Equal strings, including both null, cause nothing.
     */
    private void checkoutConfigIsChanged(final String configTimestamp, final String localConfigTimestamp) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(configTimestamp, localConfigTimestamp)) {
                    String configBrief = ConfigDataBriefStore.instance().getConfigBriefJsonString();
                    if (ConfigServiceSupport.instance().checkConfigIsChanged(configBrief)) {
                        Log.i("hyperloop.momo", "check configIs is changed success & put timestamp for cache");
                        CacheManager.putPersisted("mtop.alibaba.configService.getConfigs_timestamp", configTimestamp);
                        CacheManager.putPersisted("failed.mtop.alibaba.configService.getConfigs_timestamp", null);
                    } else {
                        CacheManager.putPersisted("failed.mtop.alibaba.configService.getConfigs_timestamp", configTimestamp);
                        Log.i("hyperloop.momo", "check configIs is changed failed & put timestamp for cache");
                    }
                }
            }
        });
    }

    private void registerOrangeConfig() {
        // When the config service reports this callback, the last failed timestamp is checked
        // again.
        ConfigServiceSupport.instance().setmOrangeChangeFaiedCallback(new OrangeChangeFaiedCallback() {
            @Override
            public void onOrangeConfigChange() {
                checkFailedOrangeConfig();
            }
        });
        // Only updates for group "config_strategy" start a check, and the fromCache flag is not
        // consulted.
        OrangeConfig.getInstance().registerListener(HyperloopConstants.ORANGE_CONFIG_GROUP_NAMES, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean fromCache) {
                Log.i("hyperloop.momo", "orange config listener -> group_name is " + groupName);
                if (TextUtils.equals("config_strategy", groupName)) {
                    checkOrangeConfig();
                }
            }
        });
    }

    private void registerConfig() {
        // The Orange hooks are registered before any config-service listener.
        registerOrangeConfig();
        ConfigService configService = ConfigServiceSupport.instance();

        configService.registConfigChangeListener("settings", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData configChangeData) {
                // The same data string is saved as the online environment and then parsed as JSON
                // strategy data.
                String env = configChangeData.getData();
                if (env != null) {
                    AliOnLineSettings.instance().saveOnlineEnv(env);
                }

                String data = configChangeData.getData();
                JSONObject strategyData = JSON.parseObject(data);
                // When parsing yields null, the environment has already been saved, but no
                // switches change.
                if (strategyData == null) {
                    return;
                }

                //动态配置https是否打开
                boolean isOpenHttps = strategyData.getBooleanValue("httpsSwitch");
                MtopSetting.setMtopFeatureFlag(MtopFeatureManager.MtopFeatureEnum.SUPPORT_RELATIVE_URL, isOpenHttps);

                // The anonymous-receive flag is applied only if the chat bundle is present.
                boolean isReceiveAnonym = strategyData.getBooleanValue("isReceiveAnonym");
                IWW iWW = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
                if (null != iWW) {
                    iWW.setReceiveAnonym(isReceiveAnonym);
                }

                // Key "mtop.degrade.switch" sets Hyperloop's global degrade; a missing key gives
                // false.
                boolean isHyperloopDegrade = strategyData.getBooleanValue("mtop.degrade.switch");
                HyperloopHandler.getInstance().setIsGlobalDegrade(isHyperloopDegrade);

            }
        });

        // This listener has the same body as the one registered in initNav, so running both the
        // NAV and the CONFIG jobs registers it twice.
        configService.registConfigChangeListener("urlRules", new ConfigChangeListener() {
            public void onConfigChange(ConfigData configChangeData) {
                String conf = configChangeData.getData();
                if (conf != null) {
                    Nav.from(null).onConfigChanged(conf);
                }
            }
        });

        // Plugin registration, image setup and the SPM listener follow the config listeners.
        AliPlugin.register();

        ImageIniter.init(AppUtils.getApplication());
        registerSpmInfoListener();
    }


    /**
     * Does nothing if no config service is available; otherwise every non-null "SpmInfo" payload
     * is parsed and then saved.
     */
    public void registerSpmInfoListener() {
        ConfigService configService = ConfigServiceSupport.instance();
        if (configService != null) {
            configService.registConfigChangeListener("SpmInfo", new ConfigChangeListener() {
                public void onConfigChange(ConfigData configChangeData) {
                    String conf = configChangeData.getData();
                    if (conf != null) {
                        SpmManager.getInstance().parseConfig(conf);
                        SpmManager.getInstance().saveConfig(conf);
                    }
                }
            });
        }
    }

    /**
     * Answers ACCS service lookups from SERVICES and returns null for an unknown key; the data and
     * bind callbacks only log.
     */
    public static IAppReceiver appReceiver = new IAppReceiver() {

        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }

        @Override
        public String getService(String appKey) {
            return SERVICES.get(appKey);
        }

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            Log.i("accs", "onData" + userId);
        }

        @Override
        public void onSendData(String dataId, int errorCode) {
            Log.i("accs", "onSendData");
        }

        @Override
        public void onBindApp(int errorCode) {
            Log.i("accs", "onBindApp:" + errorCode);
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            Log.i("accs", "onBindUser");
        }

        @Override
        public void onUnbindApp(int errorCode) {
            Log.i("accs", "onUnbindApp");
        }

        @Override
        public void onUnbindUser(int errorCode) {
            Log.i("accs", "onUnbindUser");
        }
    };

    private void initAccs() {
        // Turns off tlog routing and log printing for both the ACCS logger and the network-channel
        // logger.
        ALog.setUseTlog(false);
        anet.channel.util.ALog.setUseTlog(false);
        ALog.setPrintLog(false);
        anet.channel.util.ALog.setPrintLog(false);

        // ENV_KEY 1 sets ACCS mode 1, and 2 sets mode 2 plus Hyperloop daily constants; other
        // values leave the mode unchanged.
        int env = AliConfig.getENV_KEY();
        switch (env) {
            case 1:
                ACCSManager.setMode(WeidianApplication.getInstance(), 1);
                break;
            case 2:
                ACCSManager.setMode(WeidianApplication.getInstance(), 2);
                HyperloopConstants.dailyInit();
                break;
        }

        // The receiver is installed globally before bindApp, and Orange is initialised within this
        // job.
        GlobalClientInfo.getInstance(WeidianApplication.getInstance()).setAppReceiver(appReceiver);
        OrangeConfig.getInstance().init(WeidianApplication.getInstance());
        OLog.setUseTlog(true);
        ACCSManager.bindApp(WeidianApplication.getInstance(), AppUtil.getAppKey(), AppUtil.getTTID(), appReceiver);
        // A user is bound only when a non-empty sid is stored, meaning someone is logged in.
        if (!TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
            ACCSManager.bindUser(AppUtil.getApplication(), LoginStorage.getInstance().getUserId());
        }
    }

    /**
     * Maps ACCS service ids to handler class names; the three agoo ids share one class.
     */
    private static final Map<String, String> SERVICES = new HashMap<String, String>() {
        private static final long serialVersionUID = 2527336442338823324L;

        {
            put("1688wireless", "com.alibaba.wireless.net.support.hyperloop.HyperloopCallbackService");
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");
            put("powermsg", "com.taobao.tao.messagekit.base.AccsReceiverService");
        }
    };
}
