/*
 * Checks a task registered on TimeLooper against ticks fired by hand. The alarm that startNow
 * schedules is sent twice, and task runs are counted as semaphore permits.
 */
package com.alibaba.wireless.core.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.wireless.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeLooperTest {

    @Test
    public void runsARegisteredTaskOnItsTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        final Semaphore runs = new Semaphore(0);
        TimeLooper looper = TimeLooper.instance();
        // every second tick of the one-minute loop, not at registration
        looper.registerTask("test task", new Runnable() {
            @Override
            public void run() {
                runs.release();
            }
        }, 2 * 60 * 1000, false);

        looper.startNow();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tick = shadowOf(alarms).getNextScheduledAlarm().operation;
        // send delivers the tick through the main looper, so the looper is idled before checking;
        // after one tick no permit appears within 300 ms.
        tick.send();
        ShadowLooper.idleMainLooper();
        assertFalse(runs.tryAcquire(300, TimeUnit.MILLISECONDS));
        tick.send();
        ShadowLooper.idleMainLooper();
        assertTrue(runs.tryAcquire(5, TimeUnit.SECONDS));

        // TimeLooper.instance() returns a shared looper; removing the task keeps it off later
        // ticks.
        looper.removeTask("test task");
    }
}
