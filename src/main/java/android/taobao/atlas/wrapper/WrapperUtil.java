package android.taobao.atlas.wrapper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.alibaba.wireless.core.util.Log;

import java.util.List;

/**
 * Helpers of the bundle framework's host side.
 */
public class WrapperUtil {

    /**
     * Ends the app's other processes (those named "package:..."), so they reload the new baseline.
     */
    public static void killChildProcesses(Application application) {
        // With no activity service or no process list, nothing is killed.
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo p = processes.get(i);
            // The ":" makes the match exact. With package "a.b", "a.b:push" is killed, but "a.b"
            // itself and "a.bc:push" are not. The calling process is never killed.
            if (p.pid != Process.myPid() && p.processName.startsWith(application.getPackageName() + ":")) {
                Process.killProcess(p.pid);
            }
        }
    }

    /**
     * The installed package's info; an empty one when it cannot be read.
     */
    public static PackageInfo getPackageInfo(Application application) {
        // Any exception gives an empty PackageInfo, whose versionName is null and versionCode 0.
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            return new PackageInfo();
        }
    }

    public static void persisitKeyPointLog(String message) {
        // Logged at info level under "atlas", prefixed "baseline ".
        Log.i("atlas", "baseline " + message);
    }
}
