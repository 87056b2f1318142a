/*
 * Groups InitJobs into numbered levels and runs all of them for an action, at most once per
 * action. Jobs sit in JobList objects keyed by level in a TreeMap. executeFlow walks those levels
 * in ascending order on a pool thread, and each JobList returns only after its key jobs finish or
 * its own timeout passes, which holds back the next level. statusMap tracks each action through
 * UNSTART, INITING, INITED or NONE. execute is synchronized, and the calling thread waits for the
 * worker for at most timeout milliseconds.
 */
package com.alibaba.wireless.init;

import android.text.TextUtils;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class InitFlow extends InitJob {

    /**
     * Overall wait in executeFlow, 5000 ms by default; separate from each JobList's own per-level
     * timeout.
     */
    protected int timeout = 5 * 1000;
    /**
     * Per-action status; an action with no entry reads as UNSTART.
     */
    protected Map<String, InitStatus> statusMap;
    /**
     * TreeMap keeps levels in ascending key order; for example, levels added as 3, 1, 2 run as 1,
     * 2, 3.
     */
    protected Map<Integer, JobList> jobListMap;

    public InitFlow() {
        // Both constructors create the maps here; the name constructor has already run
        // InitJob(String), which registers this flow in InitScheduler's job registry.
        init();
    }

    public InitFlow(String name) {
        super(name);
        init();
    }


    protected void init() {
        statusMap = new HashMap<String, InitStatus>();
        jobListMap = new TreeMap<Integer, JobList>();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置超时时间，等待超时时间后强行返回
     * @param timeout 毫秒
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public InitStatus getStatus(String action) {
        InitStatus st = InitStatus.UNSTART;
        // A null or empty action always reads as UNSTART and is never looked up.
        if (!TextUtils.isEmpty(action)) {
            st = statusMap.get(action);
            if (st == null) {
                st = InitStatus.UNSTART;
            }
        }
        return st;
    }

    public void addInitJob(int level, String jobName, InitJob job, boolean isKeyJob, boolean reorder, long delay) {
        if (job != null) {
            if (TextUtils.isEmpty(jobName)) {
                // Falls back to a name built from the job's toString.
                jobName = "Job" + job.toString();
            }
            JobList jobList = jobListMap.get(level);
            // The first job added at a level creates that level's JobList.
            if (jobList == null) {
                jobList = new JobList(level);
                jobListMap.put(level, jobList);
            }
            // The key flag and delay travel with the job in the wrapper; reorder is accepted but
            // not stored.
            WrappedInitJob wrappedJob = new WrappedInitJob(jobName, job, isKeyJob, delay);
            jobList.addInitJob(wrappedJob);
        }
    }

    public void addInitJob(InitJob job) {
        // Defaults to level 1 as a key job with no delay.
        addInitJob(1, job.name, job, true, true, 0);
    }


   
    /**
     * 以关键任务的方式添加初始化任务。各level根据level的值由小到大顺序执行。
     * @param level 任务所在的level
     * @param job 任务
     */
    public void addInitJob(int level, InitJob job) {
        addInitJob(level, job.name, job, true, true, 0);
    }
    
   
    
    /**
     * 添加初始化任务。各level根据level的值由小到大顺序执行。
     * @param level 任务所在的level
     * @param job 任务
     * @param isKeyJob 是否是关键任务。非关键任务在后台异步执行，执行时机不受level的约束；
     * 而关键任务执行完成（或超时）后才会进入下一个level。
     * @param reorder 当前未使用
     */
    public void addInitJob(int level, InitJob job, boolean isKeyJob, boolean reorder) {
        addInitJob(level, job.name, job, isKeyJob, reorder, 0);
    }
    
    
    
    /**
     * 设置某个level的初始化任务超时时间（毫秒）。
     * 如果不设置，则取默认超时值。
     * @param level
     * @param timeout
     */
    public void setJobListTimeout(int level, int timeout) {
        // Only levels that already hold a job have a JobList, so a timeout set before the first
        // addInitJob for that level has no effect.
        JobList list = jobListMap.get(level);
        if (list != null) {
            list.setTimeout(timeout);
        }
    }

    @Override
    public synchronized void execute(final String action) {
        InitStatus status = getStatus(action);
        // Any status other than UNSTART leaves the action alone, so each action runs at most once
        // per flow.
        if (status != InitStatus.UNSTART) {
            if (Global.isDebug()) {
                Log.d("INIT_SCHEDULER", "Cannot execute init process for action: " +
                        action + ", current status: " + status.toString());
            }
        } else if (this.canHandleAction(action)) {
            statusMap.put(action, InitStatus.INITING);
            executeFlow(action);
            // INITED is recorded as soon as executeFlow returns, which includes returning after
            // the wait timed out while the worker still runs.
            statusMap.put(action, InitStatus.INITED);
        } else {
            // NONE marks an action this flow declined, and it is then never retried.
            statusMap.put(action, InitStatus.NONE);
        }
    }

    protected boolean canHandleAction(String action) {
        return true;
    }

    protected void executeFlow(final String action) {
        if (Global.isDebug()) {
            Log.d("INIT_SCHEDULER", "Start init flow: " + name);
        }
        long start = System.currentTimeMillis();
        Callable<Boolean> initThread = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Iterator<Integer> jobIt = jobListMap.keySet().iterator();
                while (jobIt.hasNext()) {
                    Integer level = jobIt.next();
                    JobList list = jobListMap.get(level);
                    if (list != null) {
                        // startWork blocks until this level's key jobs finish or the level's
                        // timeout passes, which is what orders the levels.
                        list.startWork(action);
                    }
                }
                return true;
            }
        };

        // The levels run on a pool thread while this thread blocks on the future.
        Future<Boolean> initTask = AliThreadPool.runNow(initThread);
        try {
            // A timeout, interruption or error from the worker all end up in the catch; a
            // timed-out worker is not cancelled and goes on starting later levels.
            initTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.d("INIT_SCHEDULER", "Warning: Timeout when executing flow: " + name + "!!!!!");
        }
        if (Global.isDebug()) {
            Log.d("INIT_SCHEDULER", "Finish init flow: " + name + ", time cost(ms): " +
                    (System.currentTimeMillis() - start));
        }
    }
}
