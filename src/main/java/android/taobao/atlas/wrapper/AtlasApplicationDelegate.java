/*
 * Connects the host Application's lifecycle to the Atlas bundle framework. attachBaseContext must
 * come first: it stores the base context that bindService, startService and getPackageManager
 * forward to, and it publishes the application in RuntimeVariables before an IAtlasApplication
 * host runs its pre-init. onCreate then asks the host whether the current process should skip
 * bundles, starts each listed bundle the host accepts, and notifies the host.
 */
package android.taobao.atlas.wrapper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Process;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.runtime.RuntimeVariables;

import com.alibaba.wireless.core.util.Log;

/**
 * Runs the bundle framework inside the host application: attaching sets the framework up, and
 * onCreate starts the high-priority bundles. Service calls and the package manager go to the
 * application's base context.
 */
public class AtlasApplicationDelegate {

    private final Application application;
    /**
     * Set only by attachBaseContext, so the forwarding methods throw NullPointerException if they
     * are called before it.
     */
    private Context base;
    private String[] highPriorityBundles = new String[0];

    public AtlasApplicationDelegate(Application application) {
        this.application = application;
    }

    public void setHighPriorityBundles(String[] bundles, String[] delayedBundles) {
        // A null array becomes an empty one, so onCreate's loop starts nothing instead of failing.
        highPriorityBundles = bundles != null ? bundles : new String[0];
    }

    public void attachBaseContext(Context base) {
        this.base = base;
        RuntimeVariables.androidApplication = application;
        if (application instanceof IAtlasApplication) {
            ((IAtlasApplication) application).preFrameworkinit(base);
        }
    }

    public void onCreate() {
        IAtlasApplication host = application instanceof IAtlasApplication ? (IAtlasApplication) application : null;
        // Returning here also skips onFrameworkStartUp for this process.
        if (host != null && host.skipLoadBundles(currentProcessName())) {
            return;
        }
        for (String location : highPriorityBundles) {
            try {
                // With no IAtlasApplication host every listed bundle is started; with one, only
                // those it accepts.
                if (host == null || host.isBundleValid(location)) {
                    Atlas.getInstance().startBundle(location);
                }
            } catch (Exception e) {
                // A failing bundle is only logged, and the loop goes on with the next location.
                Log.e("atlas", "start bundle " + location, e);
            }
        }
        if (host != null) {
            host.onFrameworkStartUp();
        }
    }

    /**
     * Matches this pid in the running-process list. If there is no ActivityManager, no list or no
     * matching entry, it falls back to the application info's processName.
     */
    private String currentProcessName() {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return application.getApplicationInfo().processName;
    }

    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return base.bindService(service, conn, flags);
    }

    public ComponentName startService(Intent service) {
        return base.startService(service);
    }

    public PackageManager getPackageManager() {
        return base.getPackageManager();
    }
}
