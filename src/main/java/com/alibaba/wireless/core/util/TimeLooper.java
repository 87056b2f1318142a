/*
 * A process-wide singleton that runs named Runnables on a schedule, driven by a one-shot
 * AlarmManager broadcast that is re-armed on every tick. Registration stores each task in a
 * concurrent map keyed by name. Each tick (onReceive, or startNow) calls runTask, which subtracts
 * the base interval from every task's remaining time and hands due tasks to AliThreadPool's
 * background. After each received tick the alarm is set again one base interval ahead. cancel and
 * stop only raise a flag; the next broadcast then unregisters the receiver and stops re-arming,
 * until resume or restart registers it again and fires at once.
 */
package com.alibaba.wireless.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.wireless.util.AppUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于AlarmManager为Base的，默认一分钟跑一次任务。<br/>
 * 注册任务：<code>timeLooper.registerTask(taskName, task, interval, runNow);</code><br/>
 * ,registerTask方法的runNow参数表示，是否开始时立即执行
 */
public class TimeLooper extends BroadcastReceiver {
    private static final String TIME_LOOP_ACTION_NAME = "time.loop.action.name";
    private static TimeLooper instance;
    private static final String TAG = "TimeLooper";
    /**
     * Base tick in milliseconds. Each task's own interval is counted down in steps of this value.
     */
    private static final int DEFAULT_INTERVAL = 60 * 1000;
    private int interval = DEFAULT_INTERVAL;

    private PendingIntent operationIntent;
    private AlarmManager alarmManager;
    private Context context;

    /**
     * Keyed by task name, so registering the same name again replaces the earlier task. A
     * concurrent map lets tasks be added or removed while runTask iterates.
     */
    private Map<String, TimerTask> tasks;

    /**
     * Set by cancel and stop, but acted on only when the next broadcast arrives.
     */
    private boolean isCancel = false;

    /**
     * Wall-clock time the current alarm was armed from. setInterval uses it to keep the time
     * already waited.
     */
    private long lastAlarmStartTime;

    private TimeLooper(Context context) {
        this.context = context;
        tasks = new ConcurrentHashMap<String, TimerTask>();
        registerLoopActionReceiver(context, TIME_LOOP_ACTION_NAME);
    }

    public static final TimeLooper instance() {
        if (instance == null) {
            instance = new TimeLooper(AppUtil.getApplication());
        }
        return instance;
    }

    private void registerLoopActionReceiver(Context context,
                                            String loopActionName) {
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(loopActionName);
        intent.setPackage(AppUtil.getApplication().getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on repeated calls
        // from resume, so set and cancel always address one alarm.
        operationIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter(loopActionName);
        this.context.registerReceiver(this, filter);
    }

    /**
     * 注册周期任务，默认是注册后立即执行
     *
     * @param taskName     这个周期任务的唯一名称，如果名字重复，则后面的将覆盖前面的
     * @param task         周期任务本身
     * @param taskInterval 周期任务的周期频率
     */
    public void registerTask(String taskName, Runnable task, int taskInterval) {
        registerTask(taskName, task, taskInterval, true);
    }

    public void registerTask(String taskName, Runnable task, int taskInterval, boolean runNow) {
        tasks.put(taskName, new TimerTask(taskName, task, taskInterval, runNow));
    }

    public boolean isDestory() {
        return isCancel;
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * Unlike instance(), this builds the singleton from the given context when none exists yet,
     * then resumes it.
     */
    public static void restart(Context context) {
        if (instance == null) {
            instance = new TimeLooper(context);
        }
        instance.resume();
    }

    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }
        isCancel = false;
        // The receiver must be registered again because onReceive unregisters it once it sees the
        // cancel flag.
        registerLoopActionReceiver(context, TIME_LOOP_ACTION_NAME);
        startNow();
    }

    /**
     * 删除某个预先注册的任务
     */
    public void removeTask(String taskName) {
        tasks.remove(taskName);
    }

    /**
     * 立即开始AlarmManager
     */
    public void startNow() {
        // Tasks are counted down once here before the first alarm, so a task registered with
        // runNow fires immediately.
        runTask();
        if (Global.isDebug()) {
            Log.d(TAG, "startNow!");
        }
        lastAlarmStartTime = System.currentTimeMillis();
        // RTC alarms are one-shot and do not wake the device; onReceive re-arms this alarm after
        // each tick.
        alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + interval, operationIntent);
    }

    public void start() {
        start(interval);
    }

    /**
     * 停止AlarmManager
     */
    public void stop() {
        if (Global.isDebug()) {
            Log.d(TAG, "stop!");
        }
        isCancel = true;
    }

    private void start(final long interval) {
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                long newInterval = interval;
                // A negative delay means the wanted time has already passed (see setInterval), so
                // a full base interval is used instead of an alarm in the past.
                if (newInterval < 0) {
                    newInterval = TimeLooper.this.interval;
                }
                lastAlarmStartTime = System.currentTimeMillis();
                alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + newInterval,
                        operationIntent);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Global.isDebug()) {
            Log.d(TAG, "onRecieve! an interval trigger");
        }
        if (null == context) {
            return;
        }
        // Cancelled loop: the receiver is removed and no new alarm is set, so ticking ends here.
        if (isCancel) {
            context.unregisterReceiver(this);
            return;
        }
        String action = intent.getAction();
        if (TIME_LOOP_ACTION_NAME.equals(action)) {
            runTask();
            start(interval);
        }
    }

    private void runTask() {
        if (tasks != null) {
            Collection<TimerTask> values = tasks.values();
            for (final TimerTask timerTask : values) {
                // Example: with the 60 000 ms base, a 180 000 ms task registered without runNow
                // starts at 240 000 and reaches 0 on the fourth tick. A runNow task starts at -1
                // and is due on the first tick.
                timerTask.remainTime = timerTask.remainTime - interval;
                if (timerTask.remainTime <= 0) {
                    AliThreadPool.runInBackground(new Runnable() {                        @Override
                    public void run() {
                        if (Global.isDebug()) {
                            Log.d(TAG, "runTask run!taskName=" + timerTask.taskName + ",taskInterval=" + timerTask.taskInterval);
                        }
                        // The countdown restarts from the task's own interval before its body
                        // runs, on the background thread.
                        timerTask.remainTime = timerTask.taskInterval;
                        timerTask.task.run();
                    }
                    });

                }
            }
        }
    }

    private class TimerTask {
        private String taskName;
        private Runnable task;
        private int taskInterval;
        private long remainTime;

        private TimerTask(String taskName, Runnable task, int taskInterval, boolean runNow) {
            this.taskName = taskName;
            this.task = task;
            this.taskInterval = taskInterval;
            if (runNow) {
                this.remainTime = -1;
            } else {
                // Uses the base interval current at construction time, so the first run comes one
                // base tick later than taskInterval.
                this.remainTime = interval + taskInterval;
            }
        }
    }

    /**
     * 重新定义扫描间隔时间
     */
    public void setInterval(final int interval) {
        if (lastAlarmStartTime == -1) {
            return;
        }
        this.interval = interval;
        long currentTime = System.currentTimeMillis();
        long ellapse = currentTime
                - lastAlarmStartTime;
        // Example: base 60 000, with 40 000 ms since the last arm. A new interval of 30 000 gives
        // remain -10 000, so start falls back to the new 30 000 base. A new interval of 90 000
        // gives an alarm 50 000 ms away.
        long remain = interval - ellapse;
        if (alarmManager != null && operationIntent != null) {
            // The pending alarm is cancelled first, so only the recalculated one fires.
            alarmManager.cancel(operationIntent);
        }
        start(remain);
    }

    public int getInterval() {
        return interval;
    }
}
