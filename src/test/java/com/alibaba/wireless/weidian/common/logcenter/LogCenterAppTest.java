/*
 * Starts the app and waits for its normal init flow, then checks the system-info file written
 * under the log folder beside the files directory. It then fires the next scheduled alarm so the
 * app writes its real-time info file. That second write is polled for because it does not finish
 * before the alarm call returns.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import android.app.AlarmManager;
import android.content.Context;

import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.init.InitStatus;
import com.alibaba.wireless.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static com.alibaba.wireless.weidian.WeidianTesting.startApp;
import static com.alibaba.wireless.weidian.WeidianTesting.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogCenterAppTest {

    /** The app's log job writes the system info once, and the real-time info at each minute tick. */
    @Test
    public void writesSystemAndRealtimeInfoUnderTheDataLogFolder() throws Exception {
        // The shadow's pid is set to this JVM's real pid, so the /proc paths built from it exist
        // on the host.
        ShadowProcess.setPid((int) ProcessHandle.current().pid()); // the app reads its /proc entries
        startApp();
        waitUntil("the normal init flow", () -> InitScheduler.getInstance().getStatus("normal_init_action") == InitStatus.INITED);
        // The log folder is a sibling of the files directory, inside the app's data directory.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "log");
        String sysinfo = FileUtil.readFromFile(new File(log, "sysinfo.txt"));
        // The file's text is the assertion message, so a failure shows what was actually written.
        assertTrue(sysinfo, sysinfo.contains("CPU core: ") && sysinfo.contains("Mem: "));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send(); // a minute on
        File rtinfo = new File(log, "rtinfo.txt");
        // Existence is checked first so the poll never reads a file that is not there yet; it ends
        // once the NetMeter section has been written.
        waitUntil("the real-time info", () -> rtinfo.exists() && FileUtil.readFromFile(rtinfo).contains("NetMeter("));
        String text = FileUtil.readFromFile(rtinfo);
        assertTrue(text, text.contains("SysCpuRate: ") && text.contains("AppMemUsed: "));
    }
}
