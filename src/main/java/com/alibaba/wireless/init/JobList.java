/*
 * Holds the jobs of one level and runs them for an action. Non-key jobs go to the background pool
 * and are never awaited. A single key job runs on the calling thread. Several key jobs run in
 * parallel on the pool while the caller waits on a latch for up to timeout milliseconds. Each job
 * first sleeps its delay on whatever thread runs it.
 */
package com.alibaba.wireless.init;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JobList {

    /**
     * 3000 ms, used when no per-level timeout was set through InitFlow.
     */
    protected static final long DEFAULT_TIMEOUT = 3 * 1000;

    protected int level;
    protected long timeout = DEFAULT_TIMEOUT;

    protected Vector<WrappedInitJob> jobList;

    public JobList(int level) {
        this.jobList = new Vector<WrappedInitJob>();
        this.level = level;
    }

    public void setTimeout(int timeout) {
        this.timeout =timeout;
    }

    public void addInitJob(WrappedInitJob job) {
        jobList.add(job);
    }

    public void startWork(String action) {
        if (Global.isDebug()) {
            Log.d("INIT_SCHEDULER", "Start job list: " + level);
        }
        long start = System.currentTimeMillis();

        Vector<WrappedInitJob> critircalJobs = new Vector<WrappedInitJob>();
        for (WrappedInitJob job : jobList) {
            if (job.isKeyJob()) {
                critircalJobs.add(job);
            } else {
                // Started without waiting, so non-key jobs may finish after later levels have
                // begun.
                AliThreadPool.runInBackground(new ParallelTask(job, action));
            }
        }

        if (critircalJobs.size() == 1) {
            // A null counter makes ParallelTask skip countDown; the lone key job, delay included,
            // blocks the caller with no timeout.
            Runnable task = new ParallelTask(critircalJobs.firstElement(), null, action);
            task.run();
        } else if (critircalJobs.size() > 1) {
            // One count per key job; for example, three key jobs start the latch at 3 and each
            // finished job counts it down once.
            CountDownLatch counter = new CountDownLatch(critircalJobs.size());
            for (WrappedInitJob job : critircalJobs) {
                AliThreadPool.runNow(new ParallelTask(job, counter, action));
            }
            try {
                // Returns once every key job has counted down or after timeout ms; key jobs still
                // running carry on in the pool.
                counter.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.d("INIT_SCHEDULER", "Warning: Timeout when executing job list: " + level + "!!!!!");
            }
        }
        if (Global.isDebug()) {
            Log.d("INIT_SCHEDULER", "Finish job list: " + level + ", time cost(ms): " +(System.currentTimeMillis() - start));
        }
    }

    private class ParallelTask implements Runnable {

        private WrappedInitJob job;
        private CountDownLatch counter;
        private String action;

        public ParallelTask(WrappedInitJob job, String action) {
            this.job = job;
            this.action= action;
        }

        public ParallelTask(WrappedInitJob job, CountDownLatch counter, String action) {
            this.job = job;
            this.counter = counter;
            this.action = action;
        }

        @Override
        public void run() {
            if (job.getDelay() > 0) {
                if (Global.isDebug()) {
                    Log.d("INIT_SCHEDULER", "Job list " + level + ", job :" +
                            job.getName() + " sleep " + job.getDelay() + "ms before executing.");
                }
                try {
                    // An interruption during the delay is swallowed and the job then runs at once.
                    Thread.sleep(job.getDelay());
                } catch (InterruptedException e) {}
            }
            long start = System.currentTimeMillis();
            if (Global.isDebug()) {
                Log.d("INIT_SCHEDULER", "---Job list " + level + ", start " +
                    ((counter != null) ? "blocking" : "") + " job :" + job.getName());
            }
            job.execute(action);
            // Only tasks for several key jobs hold a counter; background tasks and a lone key job
            // have none.
            if (counter != null) {
                counter.countDown();
            }
            if (Global.isDebug()) {
                Log.d("INIT_SCHEDULER", "Job list " + level + ", finish " + ((counter != null) ? "blocking" : "")
                        + " job :" + job.getName() + ", time cost(ms): " + (System.currentTimeMillis() - start));
            }
        }
    }
}
