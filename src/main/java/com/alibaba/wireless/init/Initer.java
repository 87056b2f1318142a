/*
 * Wraps a Runnable so it runs at most once and lets other threads block in checkInit until it has
 * finished. Both constructors register the wrapper with IniterManager. run claims the single start
 * under the lock and runs the task without it. Afterwards, even when the task throws, it sets
 * isInit and wakes every waiter.
 */
package com.alibaba.wireless.init;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

public class Initer implements Runnable {
    private static final String TAG = Initer.class.getSimpleName();
    private String taskName;// 待执行的task的名字
    private Runnable initTask = null;// 待执行的initTask
    private volatile boolean isInit = false;
    private volatile boolean isRunning = false;
    private boolean started = false;

    /**
     * Stays NOR here; the level constructor argument is passed only to IniterManager.
     */
    protected int level = NOR;

    public static final int NOR = 0;
    public static final int HIGH = 1;

    public Initer(String taskName, int level, Runnable initTask) {
        this.taskName = taskName;
        this.initTask = initTask;
        IniterManager.registerIniter(this, level);
    }

    public Initer(String taskName, Runnable initTask) {
        this.taskName = taskName;
        this.initTask = initTask;
        IniterManager.registerIniter(this);
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * 首次使用前，必须要先判断模块是否初始化
     * 注意：只能在业务线程使用此方法。 请勿在UI主线程使用次方法
     */
    synchronized public void checkInit() {
        // isRunning false means no run has begun, so the caller runs the task itself on this
        // thread while holding this monitor.
        if (!isRunning) {
            run();
        }
        // When run just finished on this thread isInit is already true; the wait covers a run in
        // progress on another thread. Debug builds wait without limit, while release builds return
        // after 10000 ms whether or not the task finished.
        if (!isInit) {
            try {
                if (Global.isDebug()) {
                    Log.d(TAG, taskName + " is be waited");
                    wait();//debug 态一直等待
                } else {
                    wait(10 * 1000);//最多等待10s
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "run init task failed, taskName=" + taskName, e);
            }
        }
    }

    public void run() {
        if (Global.isDebug()) {
            Log.d(TAG, taskName + "start");
        }
        // Set before the task runs, so checkInit does not start it a second time while it is
        // running. A second call returns at once and leaves the waiters to the first.
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            isRunning = true;
        }
        try {
            initTask.run();
        } catch (Exception e) {
            Log.e(TAG, "taskName=" + taskName, e);
        } finally {
            synchronized (this) {
                // Set in finally so waiters are released even when the task threw.
                isInit = true;
                notifyAll();
            }
        }
        if (Global.isDebug()) {
            Log.d(TAG, taskName + "end");
        }
    }

    public String key() {
        return taskName;
    }
}
