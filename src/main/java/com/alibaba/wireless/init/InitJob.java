/*
 * Base for an init task whose execute is run for an action, optionally on the main thread, and
 * then marked INITED. The name constructors register the job by name with InitScheduler. status is
 * volatile so the unlocked early check in start sees other threads' writes. onStart rechecks it
 * under the object lock, so concurrent starts run execute once and later callers return.
 */
package com.alibaba.wireless.init;

import android.os.Looper;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.Handler_;

public abstract class InitJob {


    protected String name = "Main Flow";
    protected volatile InitStatus status = InitStatus.UNSTART;
    protected boolean inMainThread = false;

    public InitJob() {
    }

    /**
     * 添加初始化任务
     * @param name 任务名称
     */
    public InitJob(String name) {
        this.name = name;
        // Registration is by name, so a later job with the same name replaces this one in the
        // scheduler's map.
        InitScheduler.getInstance().registerInitJob(this);
    }

    /**
     * 添加一个初始化任务
     * @param name 初始化任务的名字
     * @param inMainThread 是否在主线程执行
     */
    public InitJob(String name, boolean inMainThread) {
        this(name);
        this.inMainThread = inMainThread;
    }

    public void start(final String action) {
        if (status == InitStatus.INITED) {
            return;
        }
        // A main-thread job started from another thread is posted through Handler_, so start
        // returns before the job has run.
        if (inMainThread && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Handler_.getInstance().post(new Runnable() {
                public void run() {
                    onStart(action);
                }
            });
        } else {
            onStart(action);
        }
    }

    private void onStart(String action) {
        synchronized (this) {
            if (status == InitStatus.INITED) {
                return;
            }
            onPreExecute();
            status = InitStatus.INITING;
            try {
                this.execute(action);
            } catch (Exception e) {
                Log.e("INIT_SCHEDULER", "initJob:" + name + "fail exception:" + e);
            }
            // Set even when execute threw, so a failed job counts as done and is not run again.
            status = InitStatus.INITED;
            onPostExecute();
        }
    }
    
    public InitStatus getInitStatus() {
        return status;
    }

    public abstract void execute(String action);

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
    }
}
