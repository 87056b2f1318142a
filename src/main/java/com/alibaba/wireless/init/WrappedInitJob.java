/*
 * Pairs an InitJob with the scheduling data that JobList reads: a display name, the key-job flag
 * and a start delay in milliseconds. execute delegates to InitJob.start, which returns at once for
 * a job already INITED.
 */
package com.alibaba.wireless.init;

public class WrappedInitJob {
    protected String name;
    protected InitJob job;
    protected boolean isKeyJob;
    protected long delay;

    public String getName() {
        return this.name;
    }

    public boolean isKeyJob() {
        return this.isKeyJob;
    }

    public long getDelay() {
        return this.delay;
    }

    public WrappedInitJob(String name, InitJob job, boolean isKeyObj, long delay) {
        this.name = name;
        this.job = job;
        this.isKeyJob = isKeyObj;
        this.delay = delay;
    }

    public void execute(String action) {
        job.start(action);
    }
}
