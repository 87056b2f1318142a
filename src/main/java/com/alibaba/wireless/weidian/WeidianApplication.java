/*
 * Sets up the app process: it registers AppImpl and MyAliConfig with the shared library, records
 * the package name and wraps the default crash handler. In the UI process only, it starts user
 * tracking and then runs the one-time init, either once the runtime permissions are granted or
 * directly below Android M. That init registers the init flows and fires the "home_init_action"
 * event on a background thread. The class also builds the version string used to tell whether this
 * is the first launch of the current version.
 */
package com.alibaba.wireless.weidian;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.InitDataPre;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.init.InitFlow;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.app.IApp;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AliConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.weidian.tools.AppInitFlow;
import com.alibaba.wireless.weidian.tools.InitHelper;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class WeidianApplication extends AliBaseApplication {
    /**
     * Guards init so the flows are registered and started once per process; it is never reset.
     */
    private static boolean inited = false;
    public static String PACKAGE_NAME;
    public static WeidianApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // AliConfig must be set before getAppKey and initUserTrack below read through it.
        ApplicationBundleContext.getInstance().addService(IApp.class, new AppImpl());
        AliConfig.init(new MyAliConfig());
        AppUtil.setApplication(this);
        mInstance = this;
        initPackageName();
        catchException();
        if(Tools.isUIProcess(this)){
            initUserTrack();
            AppUtil.setAppKey(AliConfig.getAppKey());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String perms[] =
                   {      Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.ACCESS_COARSE_LOCATION
                  };
                // If any of the three permissions is missing, init does not run here; because init
                // is public and static, other code can call it once they are granted.
                if (EasyPermissions.hasPermissions(this,perms)) {
                    init();
                }
            }else {
                init();
            }
        }
    }

    public static void init() {
        if(!inited){
            inited = true;
            InitHelper.getInstance().init(10000);
            Map<String, InitFlow> flowMap = AppInitFlow.createInitFlow();
            InitScheduler.getInstance().registerInitFlow(flowMap);
            InitScheduler.getInstance().setInitEventListener(AppInitFlow.getInitEventListener());
            // The flows and the listener are registered first so that the scheduled action finds
            // them when it runs on the pool thread.
            AliThreadPool.runNow(new Runnable() {
                @Override
                public void run() {
                    Log.i("weidian","applicaton init");
                    InitScheduler.getInstance().execute("home_init_action");
                }
            });
        }
    }

    public static WeidianApplication getInstance(){
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void catchException(){
        // This chains to the previous default handler. Uncaught exceptions are printed and then
        // passed on to it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void initPackageName(){
        PACKAGE_NAME = getPackageName();
    }

    @Override
    public String getVersion() {
        StringBuilder sbVersion = new StringBuilder();
        sbVersion.append(PACKAGE_NAME);
        sbVersion.append(":");
        try {
            String versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            // A version name longer than eight characters is used alone, and a shorter one gets
            // the version code appended. For example, name "1.2.3" with code 45 gives
            // "pkg:1.2.3_45", and a null name gives "pkg:null_45".
            if (versionName != null && versionName.length() > 8) {
                sbVersion.append(versionName);
            } else {
                int versionCode = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode;
                sbVersion.append(versionName).append("_").append(versionCode);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package for the app's own name is wrapped in an unchecked exception, so
            // this method declares none.
            throw (new RuntimeException(ex));
        }
        return sbVersion.toString();
    }

    @Override
    public boolean isFirstEnterApp() {
        String ver = InitDataPre.getInstance().getFirstEnterAPPVer();
        // Returns true when no version was recorded or the recorded one differs from getVersion,
        // so an upgrade counts as a first entry until setFirstEnterAPP stores the new version.
        return TextUtils.isEmpty(ver) || !ver.equals(getVersion());
    }

    public  void setFirstEnterAPP() {
        InitDataPre.getInstance().setFirstEnterAPP(getVersion());
    }


    private void initUserTrack(){
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("appkey", AliConfig.getAppKey());
        props.put("ttid", AppUtils.getTTID());
        UTLog.utInit(AppUtil.getApplication(), props);
    }

}
