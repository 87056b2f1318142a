/*
 * Wraps several analytics SDKs behind static calls: UT page and click tracking, crash-reporter
 * setup, AppMonitor performance-measure registration, and TBS custom event commits. utInit hands
 * UT a callback object that reads the caller's props map, and it turns off automatic page
 * tracking, so page events depend on explicit pageEnter and pageLeave calls. pageLeave shares
 * state with two singletons: it reads the current page name from UTPageHitHelper, and it reads and
 * then advances the previous spm value held by SpmManager. The event helpers turn JSON text or
 * maps into java.util.Properties before passing them to TBS.Ext.
 */
package com.alibaba.wireless.ut;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.VersionUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * UT包装类，这里主要是将原生的UT的接口进行包装，方便使用；
 * <pre>
 *     使用步骤:
 *     1. 在Application的Creat中调用完成utInit接口
 *     2. 在Activity的onCreat方法中调用pageEnter
 *     3. 在Activity的onDestory方法中调用pageLeave
 *       例如：
 *           UTLog.pageEnter(Activity.this, "Chat");
 *           UTLog.pageLeave(Activity.this, "Chat");
 * </pre>
 */

public final class UTLog {
    /**
     * Key that utInit looks up in the caller's props map to build the request-authentication
     * object; if the map has no entry for it, get returns null and that null is passed to
     * UTSecuritySDKRequestAuthentication.
     */
    public static final String APPKEY_TAG = "appkey";
    /**
     * Key that getUTChannel looks up in props; if the map has no entry for it, the channel handed
     * to UT is null.
     */
    public static final String TTID_TAG = "ttid";

    /**
     * Private constructor: the class has only static members and is never instantiated, not even
     * from inside itself.
     */
    private UTLog() {
    }

    /**
     * UT库的初始化函数，这里是在Application的初始化函数中调用；
     * 必须调用
     *
     * @param application application
     * @param props       props ，UT数据上报必须的字段
     */
    public static void utInit(Application application, final HashMap<String, String> props) {
        // A final local, so the anonymous IUTApplication below can read it; because it is the
        // constant false, isUTLogEnable reports logging as off on every call.
        final boolean utLogEnable = false;
        // The anonymous class captures the props reference, not a copy of the map. Any later
        // change the caller makes to that map is therefore seen each time getUTChannel or
        // getUTRequestAuthInstance runs.
        UTAnalytics.getInstance().setAppApplicationInstance(application,
                new IUTApplication() {
                    @Override
                    public String getUTAppVersion() {
                        // The version comes from AppUtil, not from props, so the props map only
                        // has to carry the ttid and appkey entries.
                        return AppUtil.getVersionName();
                    }

                    @Override
                    public String getUTChannel() {
                        return props.get(TTID_TAG);
                    }

                    @Override
                    public IUTRequestAuthentication getUTRequestAuthInstance() {
                        // Each call builds a new authentication object from the appkey entry that
                        // props holds at that moment.
                        return new UTSecuritySDKRequestAuthentication(props.get(APPKEY_TAG));
                    }

                    @Override
                    public boolean isUTLogEnable() {
                        return utLogEnable;
                    }

                    @Override
                    public boolean isAliyunOsSystem() {
                        return false;
                    }

                    @Override
                    public IUTCrashCaughtListner getUTCrashCraughtListener() {
                        // No UT crash listener is returned; crash capture is set up separately
                        // through initMotuCrashMonitor.
                        return null;
                    }

                    @Override
                    public boolean isUTCrashHandlerDisable() {
                        // Reports the UT crash handler as disabled, which fits with
                        // initMotuCrashMonitor being the separate crash-capture entry point.
                        return true;
                    }
                });

        // Runs after setAppApplicationInstance, so it acts on the instance that was just
        // configured. With auto tracking off, the pageEnter and pageLeave helpers below are how
        // pages get recorded.
        UTAnalytics.getInstance().turnOffAutoPageTrack();

    }

    /**
     * 初始化崩溃统计
     *
     * @param userNick userNick
     * @param listener listener
     */
    public static void initMotuCrashMonitor(String userNick, IUTCrashCaughtListener listener) {
        // A new configuration object is built on each call. Every flag below is a hard-coded
        // literal, so only userNick and listener depend on the caller.
        ReporterConfigure configure = new ReporterConfigure();

        configure.setEnableDebug(true);
        configure.setEnableDumpSysLog(true);
        configure.setEnableDumpRadioLog(true);
        configure.setEnableDumpEventsLog(true);
        configure.setEnableCatchANRException(true);
        configure.setEnableANRMainThreadOnly(true);
        configure.setEnableDumpAllThread(true);
        // This option is set through a public field rather than a setter. All options are set
        // before the object is passed to enable, and the crash listener is attached only after
        // enable has been called.
        configure.enableDeduplication = true;

        //开启崩溃搜集
        MotuCrashReporter.getInstance().enable(
                AppUtil.getApplication(),
                AppUtil.getAppKey(),
                VersionUtil.getVersionName(AppUtil.getApplication()),
                AppUtil.getTTID(),
                userNick,
                configure);
        //指定异常的捕获函数
        MotuCrashReporter.getInstance().setCrashCaughtListener(listener);

    }


    /**
     * 在线云性能监控日志记录入口
     *
     * @param application     application
     * @param props           props
     * @param simpleingValues simpleingValues 采样率
     */
    public static void initAppMonitorRegister(Application application,
                                              final HashMap<String, String> props,
                                              int simpleingValues) {
        // The sampling value is passed through without a range check. It is set before any
        // MeasureSet is registered below.
        AppMonitor.setSampling(simpleingValues);
        // Turns AppMonitor's own logging off, independently of the sampling value set just above.
        AppMonitor.enableLog(false);


        //App Init Measure配置
        {
            // Each braced block below builds one MeasureSet and registers it under a (module,
            // monitor point) pair. The braces scope each local, so the same variable name can
            // appear in more than one block, as wangwang does twice.
            MeasureSet appInitMeasureSet = MeasureSet.create();
            // Measure names are plain strings. Code that commits timings for module
            // Application_Init, point Init, has to use exactly these spellings.
            appInitMeasureSet.addMeasure("MVVMV8TotalTime");

            appInitMeasureSet.addMeasure("omniTime");

            //登录
            appInitMeasureSet.addMeasure("loginTime");

            //数据请求时间
            appInitMeasureSet.addMeasure("weAppTime");

            //屏幕适配
            appInitMeasureSet.addMeasure("screenConfigTime");
            //Table注册时间
            appInitMeasureSet.addMeasure("regitsterTablesTime");
            // Like several names below, this measure has no label comment; it is registered in the
            // same startup set.
            appInitMeasureSet.addMeasure("syncronizedTime");
            //注册Agoo
            appInitMeasureSet.addMeasure("agooTime");
            //注册PushMessage
            appInitMeasureSet.addMeasure("pushMessageTime");
            //检测安装
            appInitMeasureSet.addMeasure("checkInstallTime");

            appInitMeasureSet.addMeasure("wingTime");

            appInitMeasureSet.addMeasure("wangwangTime");

            appInitMeasureSet.addMeasure("templatesTime");

            // This is the last of the fourteen measures in the startup set, which is registered in
            // one call right after this.
            appInitMeasureSet.addMeasure("aliMemberTime");

            //[第一个参数]： 模块
            //[第二个参数]： 这件事的名称
            //[第三个参数]： 关注的时间
            AppMonitor.register("Application_Init", "Init", appInitMeasureSet);
        }

        //App CoolInit Measure配置
        {
            // A separate module and point with just one measure, kept apart from the startup set
            // above.
            MeasureSet appCoolInitMeasureSet = MeasureSet.create();
            //数据请求时间
            appCoolInitMeasureSet.addMeasure("coolInitweAppTime");

            // Registered under its own module string, so its measure name cannot clash with the
            // measure names in Application_Init.
            AppMonitor.register("Application_Cool_Init", "Cool_Init", appCoolInitMeasureSet);
        }

        {
            // The name totalTime appears in many sets. That works because each set is registered
            // under a different (module, point) pair, so a name only has to be unique inside its
            // own set.
            MeasureSet weAppDataRefreshMeasureSet = MeasureSet.create();
            //总体
            weAppDataRefreshMeasureSet.addMeasure("totalTime");
            //onResume相关
            weAppDataRefreshMeasureSet.addMeasure("onResumeTime");
            //关于网络返回后的统计
            weAppDataRefreshMeasureSet.addMeasure("onDataResponseTime");
            //关于Model解析工作的时间统计
            weAppDataRefreshMeasureSet.addMeasure("onDataParseTime");

            // Four measures: total, resume, response and parse.
            AppMonitor.register("WeApp", "HotStarUp", weAppDataRefreshMeasureSet);

        }

        {
            // Single-measure set holding only totalTime.
            MeasureSet nav = MeasureSet.create();

            //跳转总体
            nav.addMeasure("totalTime");

            AppMonitor.register("Nav_To", "Nav", nav);

        }

        {
            MeasureSet pluginDownload1 = MeasureSet.create();
            //插件下载时间 针对具体的页面
            pluginDownload1.addMeasure("totalTime");

            // This is the first of three sets that share the module Plugin_Download. They differ
            // only in point name, so a commit has to name the point to pick the right set.
            AppMonitor.register("Plugin_Download", "plugin_update", pluginDownload1);

        }


        {
            //插件下载时间 针对context
            MeasureSet pluginDownload2 = MeasureSet.create();
            pluginDownload2.addMeasure("totalTime");

            // Same module and measure as the block above, under a different point.
            AppMonitor.register("Plugin_Download", "context_update", pluginDownload2);

        }

        {
            //插件下载时间 针对全部
            MeasureSet pluginDownload3 = MeasureSet.create();
            pluginDownload3.addMeasure("totalTime");

            // This is the third point under Plugin_Download, again with only totalTime.
            AppMonitor.register("Plugin_Download", "plugin_all_update", pluginDownload3);

        }

        {
            //mvvm 的统计 PerformBinding 的时间
            MeasureSet mvvmMasure = MeasureSet.create();

            // Starts a run of eleven sets under module MVVM, one for each binding point, and every
            // one holds only totalTime.
            mvvmMasure.addMeasure("totalTime");

            AppMonitor.register("MVVM", "PerformBinding", mvvmMasure);

        }

        {
            //EditTextBinding
            MeasureSet editTextBinding = MeasureSet.create();

            editTextBinding.addMeasure("totalTime");

            // Registered under the MVVM module, like the other binding points.
            AppMonitor.register("MVVM", "EditTextBinding", editTextBinding);

        }

        {
            //ImageViewBinding
            MeasureSet imageViewBinding = MeasureSet.create();

            imageViewBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "ImageViewBinding", imageViewBinding);

        }
        {
            //LayoutVisibilityBinding
            MeasureSet layoutVisibilityBinding = MeasureSet.create();

            layoutVisibilityBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "LayoutVisibilityBinding", layoutVisibilityBinding);

        }
        {
            //ListViewAdapterBinding

            MeasureSet listViewAdapterBinding = MeasureSet.create();

            listViewAdapterBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "ListViewAdapterBinding", listViewAdapterBinding);
        }

        {
            //RatingbarBinding

            MeasureSet ratingbarBinding = MeasureSet.create();

            ratingbarBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "RatingbarBinding", ratingbarBinding);
        }
        {
            //CheckBoxBinding

            MeasureSet checkBoxBinding = MeasureSet.create();

            checkBoxBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "CheckBoxBinding", checkBoxBinding);
        }
        {
            //TextViewBinding

            MeasureSet textViewBinding = MeasureSet.create();

            textViewBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "TextViewBinding", textViewBinding);
        }
        {
            //TextColorBinding

            MeasureSet textColorBinding = MeasureSet.create();

            textColorBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "TextColorBinding", textColorBinding);
        }
        {
            //ViewBackgroundBinding

            MeasureSet viewBackgroundBinding = MeasureSet.create();

            viewBackgroundBinding.addMeasure("totalTime");

            // Single-measure MVVM point.
            AppMonitor.register("MVVM", "ViewBackgroundBinding", viewBackgroundBinding);
        }
        {
            //ViewSelectionBinding

            MeasureSet viewSelectedBinding = MeasureSet.create();

            viewSelectedBinding.addMeasure("totalTime");

            // The point string ViewSelectionBinding is what identifies the set. The local variable
            // name plays no part in registration.
            AppMonitor.register("MVVM", "ViewSelectionBinding", viewSelectedBinding);
        }

        {
            // Starts the screen-entry pattern used by many blocks below: create, response, render
            // and total measures, registered under point EnterTime with the module string naming
            // the screen.
            MeasureSet searchInputMasure = MeasureSet.create();
            //创建相关
            searchInputMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            searchInputMasure.addMeasure("onDataResponseTime");
            //渲染相关
            searchInputMasure.addMeasure("onDataRenderTime");
            //总体
            searchInputMasure.addMeasure("totalTime");

            // The module string separates this set from the other EnterTime sets that share the
            // same point name.
            AppMonitor.register("SearchInputActivity", "EnterTime", searchInputMasure);
        }


        {
            MeasureSet searchOfferResultMasure = MeasureSet.create();
            //创建相关
            searchOfferResultMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            searchOfferResultMasure.addMeasure("onDataResponseTime");
            //渲染相关
            searchOfferResultMasure.addMeasure("onDataRenderTime");
            //总体
            searchOfferResultMasure.addMeasure("totalTime");

            // Same four-measure pattern as the block above, under its own module string.
            AppMonitor.register("SearchOfferResultActivity", "EnterTime", searchOfferResultMasure);
        }

        {
            MeasureSet searchCompanyResultMasure = MeasureSet.create();
            //创建相关
            searchCompanyResultMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            searchCompanyResultMasure.addMeasure("onDataResponseTime");
            //渲染相关
            searchCompanyResultMasure.addMeasure("onDataRenderTime");
            //总体
            searchCompanyResultMasure.addMeasure("totalTime");

            // Same four-measure pattern, under its own module string.
            AppMonitor.register("SearchCompanyResultActivity", "EnterTime", searchCompanyResultMasure);
        }


        {
            MeasureSet searchNeaybyOfferResultMasure = MeasureSet.create();
            //创建相关
            searchNeaybyOfferResultMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            searchNeaybyOfferResultMasure.addMeasure("onDataResponseTime");
            //渲染相关
            searchNeaybyOfferResultMasure.addMeasure("onDataRenderTime");
            //总体
            searchNeaybyOfferResultMasure.addMeasure("totalTime");

            // Same four-measure pattern, under its own module string.
            AppMonitor.register("SearchNearbyOfferResultActivity", "EnterTime", searchNeaybyOfferResultMasure);
        }


        {
            MeasureSet searchNearbyCompanyResultMasure = MeasureSet.create();
            //创建相关
            searchNearbyCompanyResultMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            searchNearbyCompanyResultMasure.addMeasure("onDataResponseTime");
            //渲染相关
            searchNearbyCompanyResultMasure.addMeasure("onDataRenderTime");
            //总体
            searchNearbyCompanyResultMasure.addMeasure("totalTime");

            // Commits have to use this module string exactly as written. The string, not the
            // variable name, is what identifies the set.
            AppMonitor.register("SearchNearyByCompanyResultActivity", "EnterTime", searchNearbyCompanyResultMasure);
        }


        {
            MeasureSet ccPackageMasure = MeasureSet.create();
            //创建相关
            ccPackageMasure.addMeasure("onCreateInitTime");
            //网络返回相关
            ccPackageMasure.addMeasure("onDataResponseTime");
            //渲染相关
            ccPackageMasure.addMeasure("onDataRenderTime");
            //总体
            ccPackageMasure.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("PackageActivity", "EnterTime", ccPackageMasure);
        }


        {
            MeasureSet favorite = MeasureSet.create();
            //创建相关
            favorite.addMeasure("onCreateInitTime");
            //网络返回相关
            favorite.addMeasure("onDataResponseTime");
            //渲染相关
            favorite.addMeasure("onDataRenderTime");
            //总体
            favorite.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("FavoriteOfferFragment", "EnterTime", favorite);
        }


        {
            MeasureSet huopin = MeasureSet.create();
            //创建相关
            huopin.addMeasure("onCreateInitTime");
            //网络返回相关
            huopin.addMeasure("onDataResponseTime");
            //渲染相关
            huopin.addMeasure("onDataRenderTime");
            //总体
            huopin.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("HuopinMainActivity", "EnterTime", huopin);
        }


        {
            // This set adds a fifth measure, onDataResolveTime, between the response and render
            // measures, for five in total.
            MeasureSet purchase = MeasureSet.create();
            //创建相关
            purchase.addMeasure("onCreateInitTime");
            //网络返回相关
            purchase.addMeasure("onDataResponseTime");
            //数据解析的相关
            purchase.addMeasure("onDataResolveTime");
            //渲染相关
            purchase.addMeasure("onDataRenderTime");
            //总体
            purchase.addMeasure("totalTime");

            AppMonitor.register("PurchaseOrder", "EnterTime", purchase);
        }


        {
            MeasureSet talent = MeasureSet.create();

            //创建相关
            talent.addMeasure("onCreateInitTime");
            //网络返回相关
            talent.addMeasure("onDataResponseTime");
            //渲染相关
            talent.addMeasure("onDataRenderTime");
            //总体
            talent.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("TalentBuyerOfferActivity", "EnterTime", talent);
        }


        {
            MeasureSet saleGood = MeasureSet.create();
            //创建相关
            saleGood.addMeasure("onCreateInitTime");
            //网络返回相关
            saleGood.addMeasure("onDataResponseTime");
            //渲染相关
            saleGood.addMeasure("onDataRenderTime");
            //总体
            saleGood.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("SaleGoodOfferActivity", "EnterTime", saleGood);
        }


        {
            MeasureSet bellwether = MeasureSet.create();
            //创建相关
            bellwether.addMeasure("onCreateInitTime");
            //网络返回相关
            bellwether.addMeasure("onDataResponseTime");
            //渲染相关
            bellwether.addMeasure("onDataRenderTime");
            //总体
            bellwether.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("BellwetherOfferActivity", "EnterTime", bellwether);
        }


        {
            // Seven measures. The response and merge measures come in numbered pairs, 1 and 2, so
            // two separate rounds can each be timed under their own names.
            MeasureSet wangwang = MeasureSet.create();
            //创建相关
            wangwang.addMeasure("onCreateInitTime");
            //网络返回相关
            wangwang.addMeasure("onDataResponseTime1");
            //数据合并相关
            wangwang.addMeasure("onDataMergeTime1");

            //网络返回相关
            wangwang.addMeasure("onDataResponseTime2");
            //数据合并相关
            wangwang.addMeasure("onDataMergeTime2");

            //渲染相关
            wangwang.addMeasure("onDataRenderTime");
            //总体
            wangwang.addMeasure("totalTime");

            AppMonitor.register("WangWang", "RecentContactList", wangwang);
        }

        {

            // This reuses the local name wangwang from the previous block. That compiles because
            // each block is its own scope, and this set is registered under a different point.
            MeasureSet wangwang = MeasureSet.create();


            //创建相关
            wangwang.addMeasure("onCreateInitTime");
            //网络返回相关
            wangwang.addMeasure("onDataResponseTime");
            //数据合并相关
            wangwang.addMeasure("onDataMergeTime");
            //渲染相关
            wangwang.addMeasure("onDataRenderTime");
            //总体
            wangwang.addMeasure("totalTime");

            AppMonitor.register("WangWang", "Page_ContactList", wangwang);
        }


        {

            // Four-measure pattern under the same module as the two sets above.
            MeasureSet wangwangMasureSet_photochoose = MeasureSet.create();


            //创建相关
            wangwangMasureSet_photochoose.addMeasure("onCreateInitTime");
            //网络返回相关
            wangwangMasureSet_photochoose.addMeasure("onDataResponseTime");
            //渲染相关
            wangwangMasureSet_photochoose.addMeasure("onDataRenderTime");
            //总体
            wangwangMasureSet_photochoose.addMeasure("totalTime");

            AppMonitor.register("WangWang", "Page_PhotoChoose", wangwangMasureSet_photochoose);
        }

        {

            // Four-measure pattern under the same module.
            MeasureSet wwTalkingPage = MeasureSet.create();


            //创建相关
            wwTalkingPage.addMeasure("onCreateInitTime");
            //网络返回相关
            wwTalkingPage.addMeasure("onDataResponseTime");
            //渲染相关
            wwTalkingPage.addMeasure("onDataRenderTime");
            //总体
            wwTalkingPage.addMeasure("totalTime");

            AppMonitor.register("WangWang", "PageWWtalkingRequestTrade", wwTalkingPage);
        }

        {

            // Six measures: two response timings and two render timings, each numbered, plus the
            // create and total measures.
            MeasureSet ww1 = MeasureSet.create();


            //创建相关
            ww1.addMeasure("onCreateInitTime");
            //网络返回相关
            ww1.addMeasure("onDataResponseTime1");
            //网络返回相关
            ww1.addMeasure("onDataResponseTime2");
            //渲染相关
            ww1.addMeasure("onDataRenderTime1");
            //渲染相关
            ww1.addMeasure("onDataRenderTime2");
            //总体
            ww1.addMeasure("totalTime");

            AppMonitor.register("WangWang", "Page_FriendDetail", ww1);
        }

        {
            // Measure names here contain spaces. They are arbitrary strings, but commits still
            // have to match them exactly.
            MeasureSet wwmap = MeasureSet.create();


            //创建相关
            wwmap.addMeasure("onCreateInitTime");
            //获取地址信息
            wwmap.addMeasure("get address info");
            //搜索查询
            wwmap.addMeasure("search query PIO");
            //渲染相关
            wwmap.addMeasure("onDataRenderTime");

            //总体
            wwmap.addMeasure("totalTime");

            AppMonitor.register("WangWang", "PageWWtalkingMap", wwmap);

            // Starting here, the same block registers sixteen more points under the same module.
            // Each point has a single requestTime measure and is named after a request.
            MeasureSet contactOnLineMasureSet = MeasureSet.create();
            contactOnLineMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getContactOnline", contactOnLineMasureSet);


            MeasureSet userProfilesMasureSet = MeasureSet.create();
            userProfilesMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getUserProfiles", userProfilesMasureSet);


            MeasureSet loginMasureSet = MeasureSet.create();
            loginMasureSet.addMeasure("requestTime");
            // Single requestTime measure, registered under the same module as the map point above.
            AppMonitor.register("WangWang", "login", loginMasureSet);


            MeasureSet addContactMasureSet = MeasureSet.create();
            addContactMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "addContact", addContactMasureSet);


            MeasureSet ackAddContactMasureSet = MeasureSet.create();
            ackAddContactMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "ackAddContact", ackAddContactMasureSet);


            MeasureSet deleteContactMasureSet = MeasureSet.create();
            deleteContactMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "deleteContact", deleteContactMasureSet);


            MeasureSet sendP2PInputStatusMasureSet = MeasureSet.create();
            sendP2PInputStatusMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "sendP2PInputStatus", sendP2PInputStatusMasureSet);


            MeasureSet logoutMasureSet = MeasureSet.create();
            logoutMasureSet.addMeasure("requestTime");
            // Single requestTime measure, like the other request points in this block.
            AppMonitor.register("WangWang", "logout", logoutMasureSet);


            MeasureSet getGroupListMasureSet = MeasureSet.create();
            getGroupListMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getGroupList", getGroupListMasureSet);


            MeasureSet getTribeListMasureSet = MeasureSet.create();
            getTribeListMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getTribeList", getTribeListMasureSet);


            MeasureSet getTribeInfoMasureSet = MeasureSet.create();
            getTribeInfoMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getTribeInfo", getTribeInfoMasureSet);


            MeasureSet getTribeMemberListMasureSet = MeasureSet.create();
            getTribeMemberListMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "getTribeMemberList", getTribeMemberListMasureSet);


            MeasureSet chgContactMasureSet = MeasureSet.create();
            chgContactMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "chgContact", chgContactMasureSet);


            MeasureSet readTribeMessageMasureSet = MeasureSet.create();
            readTribeMessageMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "readTribeMessage", readTribeMessageMasureSet);


            MeasureSet joinTribeMasureSet = MeasureSet.create();
            joinTribeMasureSet.addMeasure("requestTime");
            AppMonitor.register("WangWang", "joinTribe", joinTribeMasureSet);


            MeasureSet quiteTribeMasureSet = MeasureSet.create();
            quiteTribeMasureSet.addMeasure("requestTime");
            // This is the last of the sixteen request points. Its point string has to be matched
            // exactly by the code that commits its timing.
            AppMonitor.register("WangWang", "quiteTribe", quiteTribeMasureSet);

        }

        {
            MeasureSet shanPiSet = MeasureSet.create();


            //创建相关
            shanPiSet.addMeasure("onCreateInitTime");
            //网络返回相关
            shanPiSet.addMeasure("onDataResponseTime");
            //渲染相关
            shanPiSet.addMeasure("onDataRenderTime");

            //总体
            shanPiSet.addMeasure("totalTime");

            // Same four-measure EnterTime pattern.
            AppMonitor.register("ShanDianPiActivity", "EnterTime", shanPiSet);
        }

        {
            // This set has no create measure. After the response measure it has JS-merge, render
            // and total measures.
            MeasureSet weex = MeasureSet.create();


            //网络返回相关
            weex.addMeasure("onDataResponseTime");
            weex.addMeasure("onJsMergeTime");
            weex.addMeasure("onRenderTime");
            weex.addMeasure("totalTime");

            AppMonitor.register("weex", "EnterTime", weex);
        }

        {

            MeasureSet hyperloopAccsMeasureSet = MeasureSet.create();
            hyperloopAccsMeasureSet.addMeasure("totalTime");
            // This is the first of three sets that share one module, separated only by point name.
            AppMonitor.register("Hyperloop", "AccsPerformance", hyperloopAccsMeasureSet);
        }
        {

            MeasureSet hyperloopMeasureSet = MeasureSet.create();
            hyperloopMeasureSet.addMeasure("totalTime");
            hyperloopMeasureSet.addMeasure("createRequestTime");
            hyperloopMeasureSet.addMeasure("getDataTime");
            // The only set in this module with more than one measure: total, request creation and
            // data retrieval.
            AppMonitor.register("Hyperloop", "HyperloopPerformance", hyperloopMeasureSet);
        }
        {

            MeasureSet hyperloopMtopMeasureSet = MeasureSet.create();
            hyperloopMtopMeasureSet.addMeasure("totalTime");
            // Single totalTime measure under the shared module.
            AppMonitor.register("Hyperloop", "MtopPerformance", hyperloopMtopMeasureSet);
        }
    }


    /**
     * UT页面的生命周期，接口调用当页面被创建的时候；
     * <pre>
     *     使用案例：
     *     @Override
     *     public void onCreate(Bundle savedInstanceState) {
     *         super.onCreate(savedInstanceState);
     *         setContentView(R.layout.activity_main);
     *         UTLog.pageEnter(MainActivity.this, "MainActivity");
     *     }
     * </pre>
     *
     * @param activity activity
     * @param name     name
     */
    public static void pageEnter(Activity activity, String name) {
        // Adds a "Page_" prefix to the name, so pageEnter(activity, "Chat") reports "Page_Chat".
        // pageLeave with the same name applies the same prefix, so both ends of the page use the
        // same name.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity, "Page_" + name);
    }

    /**
     * This overload passes no name, so the page name is whatever the tracker chooses for this
     * activity.
     */
    public static void pageEnter(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }


    /**
     * UT页面的生命周期，接口调用当页面被销毁的时候；
     * <pre>
     *     使用案例：
     *     @Override
     *     protected void onDestroy() {
     *         super.onDestroy();
     *         UTLog.pageLeave(MainActivity.this, "MainActivity");
     *     }
     * </pre>
     *
     * @param activity activity
     * @param name     name
     */
    public static void pageLeave(Activity activity, String name) {

        // Renames the current page to "Page_" + name before the shared leave logic runs, so the
        // spm lookup and the disappearance that follow act on this page.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, "Page_" + name);

        pageLeave(activity);
    }

    public static void pageLeave(Activity activity) {
        // The spm count is looked up by the page name UTPageHitHelper holds at this moment.
        // Calling this after another page has appeared would look up that other page instead.
        SpmManager spmManager = SpmManager.getInstance();
        String spmCnt = spmManager.getSpmCnt(UTPageHitHelper.getInstance().getCurrentPageName());
        String spmPre = spmManager.getSpm_pre();
        String spmSite = spmManager.getSpmSite();

        // When no count exists for the page, no spm properties are sent and spm_pre is left
        // unchanged, but the page still disappears below.
        if (spmCnt != null) {
            Map<String, String> pageProperties = new HashMap<String, String>();
            // Joins site and count with a dot. For example, site "a1" and count "b2" give "a1.b2".
            pageProperties.put("spm-cnt", spmSite + "." + spmCnt);
            // spm-url is added only when there is a previous value. The first page left after
            // SpmManager starts with no previous value gets only spm-cnt.
            if (!TextUtils.isEmpty(spmPre)) {
                pageProperties.put("spm-url", spmSite + "." + spmPre);
            }
            // These properties go to the page before pageDisAppear is called at the end of this
            // method, so they are attached while the page is still current.
            pageProperties(activity, pageProperties);

            // The count just sent becomes the previous value for the next page left. If page X is
            // left and then page Y, Y gets spm-url equal to site + "." + X's count.
            spmManager.setSpm_pre(spmCnt);
        }

        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }


    /**
     * UT属性统计，在调用UT的Page的地方接入，会自动统计到本次记录的Page中，即在页面创建和页面销毁之间；
     * <br>
     * 如果业务有一些特殊的逻辑需要进行一些相关的标注，可以添加一些属性；
     *
     * @param activity activity
     * @param key      key
     * @param value    value
     */
    public static void pageProperty(Activity activity, String key, String value) {
        // A new single-entry map is built on each call; nothing is kept between calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, map);
    }

    /**
     * UT属性统计，在调用UT的Page的地方接入，会自动统计到本次记录的Page中，即在页面创建和页面销毁之间；
     * <br>
     * 如果业务有一些特殊的逻辑需要进行一些相关的标注，可以添加一些属性；
     *
     * @param map map
     */
    public static void pageProperties(Activity activity, Map<String, String> map) {
        // The map is passed on as given. An empty or null map is not checked here.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, map);
    }


    /**
     * UT按钮的统计，例如：
     * <pre>
     *     使用案例：
     *     UTLog.pageButtonClick("ClickSend");
     * </pre>
     *
     * @param name name
     */
    public static void pageButtonClick(String name) {
        // The page name only decides which branch runs. In the non-empty branch the builder is
        // given just the control name.
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        if (TextUtils.isEmpty(pageName)) {
            // A null or empty page name falls back to the literal "unknow page" as the page
            // argument of the two-argument overload.
            pageButtonClick("unknow page", name);
            return;
        } else {
            UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder(name);
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

        }
    }

    /**
     * UT按钮点击
     *
     * @param key  页面名
     * @param name name,点击的名字,例如ClickTabLogin
     */
    public static void pageButtonClick(String key, String name) {
        // Page name and control name are both passed explicitly, so this call does not depend on
        // UTPageHitHelper.
        UTHitBuilders.UTControlHitBuilder hitBuilder = new UTHitBuilders.UTControlHitBuilder(key, name);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }


    /**
     * 不建议使用，后期调行，使用pageButtonClickExt(String v5Type, HashMap<String, String> args)
     *
     * @param format param
     * @param args   param
     */
    @Deprecated
    public static void pageButtonClickExt(String format, String... args) {
        // args is null only if a caller passes an explicit null array. A call with no extra
        // arguments passes an empty array, which takes this first branch.
        if (args != null) {
            TBS.Adv.ctrlClicked(CT.Button, format, args);
        } else {
            TBS.Adv.ctrlClicked(CT.Button, format);
        }
    }

    /**
     * 带属性的按钮点击统计
     *
     * @param v5Type    v5Type
     * @param argsInput argsInput
     */
    public static void pageButtonClickExt(String v5Type, HashMap<String, String> argsInput) {
        // Same fallback as pageButtonClick(String): the page name is read only to choose between
        // the two builder constructors.
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        UTHitBuilders.UTControlHitBuilder hitBuilder;
        if (TextUtils.isEmpty(pageName)) {
            hitBuilder = new UTHitBuilders.UTControlHitBuilder("unknow page", v5Type);
        } else {
            hitBuilder = new UTHitBuilders.UTControlHitBuilder(v5Type);
        }
        // The properties are attached in both branches, and argsInput is passed as given.
        hitBuilder.setProperties(argsInput);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * 更新登录用户名
     */
    public static void updateLoginUserName(String loginName) {
        // The second argument is an empty string. updateRegiestUserName makes exactly the same
        // call, so the two methods record their names in the same way.
        UTAnalytics.getInstance().updateUserAccount(loginName, "");
    }

    /**
     * 更新注册用户名
     *
     * @param regiestName regiestName
     */
    public static void updateRegiestUserName(String regiestName) {
        // Same call as updateLoginUserName.
        UTAnalytics.getInstance().updateUserAccount(regiestName, "");
    }


    //点击某行
    public static void listPositionItemSelected(String pageClassName, int selectedPosition) {
        // The position is passed to TBS unchanged, with no bounds check here.
        TBS.Page.itemSelected(CT.List, pageClassName, selectedPosition);
    }

    /**
     * 调用除此之外的其他commit
     *
     * @param eventId eventId
     * @param json    json
     */
    public static void eventTimeBegin(String eventId, String json) {
        // When json is null or empty, null is committed as the properties. Otherwise the
        // conversion result is committed, and that result can itself be null.
        Properties properties = new Properties();
        if (TextUtils.isEmpty(json)) {
            properties = null;
        } else {
            properties = convertJsonToProperties(json);
        }

        TBS.Ext.commitEventBegin(eventId, properties);
    }


    /**
     * 调用除此之外的其他commit
     *
     * @param eventId eventId
     * @param json    json
     */
    public static void eventTimeEnd(String eventId, String json) {
        // Handles json the same way as eventTimeBegin, so a begin/end pair called with the same
        // kinds of arguments commits properties built the same way.
        Properties properties = new Properties();
        if (TextUtils.isEmpty(json)) {
            properties = null;
        } else {
            properties = convertJsonToProperties(json);
        }
        TBS.Ext.commitEventEnd(eventId, properties);
    }

    /**
     * Parses the text as one JSON object and copies its entries into a Properties. For example,
     * {"a":1,"b":null} yields a="1" and no entry for b. If parsing yields null, the method returns
     * null.
     */
    private static Properties convertJsonToProperties(String json) {
        Properties properties = new Properties();

        // The callers only pass non-empty text here. A null result from parsing makes the method
        // return null.
        JSONObject object = JSONObject.parseObject(json);
        if (object == null) {
            properties = null;
        } else {
            Set<String> keys = object.keySet();
            for (String str : keys) {
                // Properties is a Hashtable and rejects null values, so a key whose JSON value is
                // null, which getString returns as null, is skipped. Numbers and
                // nested objects are stored as their string form.
                String value = object.getString(str);
                if (value != null) {
                    properties.setProperty(str, value);
                }
            }
        }
        return properties;
    }


    /**
     * 提交只带一个属性的自定义事件，value为null时不提交
     */
    public static void customEvent(String eventId, String key, String value) {
        // A null value means nothing is committed. The key must be non-null, because Properties,
        // being a Hashtable, rejects null keys.
        if (value != null) {
            Properties properties = new Properties();
            properties.put(key, value);
            TBS.Ext.commitEvent(eventId, properties);

        }
    }

    /**
     * 调用除此之外的其他commit
     *
     * @param eventId      eventId
     * @param argsAndValue argsAndValue
     */
    public static void customEvent(String eventId, HashMap<String, String> argsAndValue) {
        // A null map still commits an empty Properties. Every key and value in the map must be
        // non-null, because Hashtable.put rejects nulls.
        Properties properties = new Properties();
        if (argsAndValue != null) {
            Set<String> keys = argsAndValue.keySet();
            for (String key : keys) {
                properties.put(key, argsAndValue.get(key));
            }
        }

        TBS.Ext.commitEvent(eventId, properties);
    }

    /**
     * 调用除此之外的其他commit
     *
     * @param eventId eventId
     * @param pro     pro
     */
    public static void customEvent(String eventId, Properties pro) {
        // The Properties is passed straight to TBS, null included, with no copy made here.
        TBS.Ext.commitEvent(eventId, pro);
    }

    /**
     * 按数字事件id提交，内容为空时不提交
     */
    public static void customEvent(int what, String content) {
        // Null or empty content is dropped, so no event is committed for it.
        if (!TextUtils.isEmpty(content)) {
            TBS.Ext.commitEvent(what, content);
        }
    }

    /**
     * 将url转换为驼峰形式
     */
    public static String getCamelCaseUrl(String url) {
        // Pure delegation; the shape of the returned string depends entirely on CamelCaseUtil.
        return CamelCaseUtil.urlToCamelCase(url);
    }

}
