/*
 * Measures page start-up phases and reports them to AppMonitor, with one tracker per module kept
 * in a static map. init creates or resets a tracker, getInstance fetches it, and release empties
 * the map. The page calls the paired onParse...Start/End methods to stamp times. onStatSum then
 * turns the stamps into durations, and commitStatData registers the measures once and commits one
 * sample. After a commit, commitStat is false, so later onStatSum calls do nothing until init
 * resets the tracker.
 */
package com.alibaba.wireless.ut.util;

import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.common.util.TBSdkLog;

public class BasePageStartUpStatistics implements Cloneable {

    /**
     * Gates onStatSum. It is cleared after each commit and by getInstance when it creates an
     * uninitialized tracker, and reset sets it again.
     */
    private boolean commitStat = true;
    private String module;
    private String monitorPoint;
    /**
     * All timestamps use zero to mean not yet recorded, and are milliseconds from a monotonic
     * clock (see currentTimeMillis).
     */
    private long totalTimeStart;
    private long totalTimEnd;
    private long createInitTimeStart;
    private long createInitTimeEnd;
    private long dataResponseTimeStart;
    private long dataResponseTimeEnd;
    private long dataRenderTimeStart;
    private long dataRenderTimeEnd;
    private double totalTime;
    private double onCreateInitTime;
    private double onDataResponseTime;
    private double onDataRenderTime;
    /**
     * Set only by onParseTotalTimeEnd; commitStatData reports nothing while it is false.
     */
    private boolean hasAllDataCollected;
    private boolean isRegistered = false;

    private String seqNo;
    private static final String TAG = "alisdk.BasePageStartUpStatistics";
    /**
     * Clears the sign bit, so the sequence label stays non-negative after the counter wraps past
     * Integer.MAX_VALUE.
     */
    private static final int mask = 0x7FFFFFFF;
    private static AtomicInteger counter = new AtomicInteger();

    /**
     * Static, so registration is serialized across all trackers.
     */
    private static Lock registerLock = new ReentrantLock();
    private static ConcurrentHashMap<String, BasePageStartUpStatistics> statMap = new ConcurrentHashMap<String, BasePageStartUpStatistics>();

    public BasePageStartUpStatistics() {
        this.seqNo = createSeqNo();
    }

    public BasePageStartUpStatistics(String module, String monitorPoint) {
        this.seqNo = createSeqNo();
        this.module = module;
        this.monitorPoint = monitorPoint;
        this.isRegistered = false;
        this.commitStat = true;
    }

    public void setCommitStat(boolean value) {
        this.commitStat = value;
    }

    public void setIsRegistered(boolean value) {
        this.isRegistered = value;
    }

    public void setHasAllDataCollected(boolean value) {
        this.hasAllDataCollected = value;
    }

    public String getModule() {
        return this.module;
    }

    public String getMonitorPoint() {
        return this.monitorPoint;
    }

    /**
     * Each Start keeps only its first stamp. Each End needs a recorded start and also keeps only
     * its first stamp, so repeated callbacks do not move the window. All four phase pairs follow
     * this rule.
     */
    public void onParseDataRenderTimeStart() {
        if (dataRenderTimeStart == 0) {
            dataRenderTimeStart = currentTimeMillis();
        }
    }

    public void onParseDataRenderTimeEnd() {
        if (dataRenderTimeEnd == 0 && dataRenderTimeStart != 0) {
            dataRenderTimeEnd = currentTimeMillis();
        }
    }

    public void onParseDataResponseTimeStart() {
        if (dataResponseTimeStart == 0) {
            dataResponseTimeStart = currentTimeMillis();
        }
    }

    public void onParseDataResponseTimeEnd() {
        if (dataResponseTimeEnd == 0 && dataResponseTimeStart != 0) {
            dataResponseTimeEnd = currentTimeMillis();
        }
    }

    public void onParseCreateInitTimeStart() {
        if (createInitTimeStart == 0) {
            createInitTimeStart = currentTimeMillis();
        }
    }

    public void onParseCreateInitTimeEnd() {
        if (createInitTimeEnd == 0 && createInitTimeStart != 0) {
            createInitTimeEnd = currentTimeMillis();
        }
    }

    public void onParseTotalTimeStart() {
        if (totalTimeStart == 0) {
            totalTimeStart = currentTimeMillis();
        }
    }

    /**
     * Ending the total time is what marks the sample complete for commitStatData.
     */
    public void onParseTotalTimeEnd() {
        if (totalTimEnd == 0 && totalTimeStart != 0) {
            hasAllDataCollected = true;
            totalTimEnd = currentTimeMillis();
        }
    }

    /**
     * A phase duration falls back to 0 when its end was never stamped; for example, createInit
     * stamps of 1000 and 1350 give 350. totalTime is the plain difference of its two stamps.
     */
    public void onStatSum() {
        if (commitStat) {
            totalTime = (this.totalTimEnd - this.totalTimeStart);
            onCreateInitTime = this.createInitTimeEnd == 0 ? 0 : (this.createInitTimeEnd - this.createInitTimeStart);
            onDataResponseTime = this.dataResponseTimeEnd == 0 ? 0 : (this.dataResponseTimeEnd - this.dataResponseTimeStart);
            onDataRenderTime = this.dataRenderTimeEnd == 0 ? 0 : (this.dataRenderTimeEnd - this.dataRenderTimeStart);
            commitStatData();
        }
    }

    /**
     * Keeps the instance's registration state, so measures not yet registered are registered on
     * the next commit.
     */
    private void reset() {
        this.setCommitStat(true);
        this.setHasAllDataCollected(false);
        this.totalTimeStart = 0;
        this.totalTimEnd = 0;
        this.createInitTimeStart = 0;
        this.createInitTimeEnd = 0;
        this.dataResponseTimeStart = 0;
        this.dataResponseTimeEnd = 0;
        this.dataRenderTimeStart = 0;
        this.dataRenderTimeEnd = 0;
    }

    /**
     * Commits with no dimension values. commitStat is cleared in finally, so a failed commit is
     * logged and not repeated until reset.
     */
    protected void commitStatData() {
        if (hasAllDataCollected) {
            if (!isRegistered) {
                registerAppMonitor();
            }
            DimensionValueSet dimensionValueSet = null;
            try {
                MeasureValueSet measureValueSet = null;
                measureValueSet = MeasureValueSet.create();
                measureValueSet.setValue("totalTime", totalTime);
                measureValueSet.setValue("onCreateInitTime", onCreateInitTime);
                measureValueSet.setValue("onDataResponseTime", onDataResponseTime);
                measureValueSet.setValue("onDataRenderTime", onDataRenderTime);
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, seqNo, "[commitStatData] commit alibabaStats appmonitor error ---" + e.toString());
            } finally {
                this.commitStat = false;
            }
        }
    }

    /**
     * isRegistered is set in finally, so it becomes true even when register threw, and this
     * tracker will not try again. The inner check repeats the caller's test under the lock.
     */
    protected void registerAppMonitor() {
        registerLock.lock();
        try {
            TBSdkLog.i(TAG, seqNo, "[registerAppMonitor]register BasePageStartUpStatistics AppMonitor executed.");

            if (!isRegistered) {

                MeasureSet measureSet = MeasureSet.create();
                measureSet.addMeasure("onCreateInitTime");
                measureSet.addMeasure("onDataResponseTime");
                measureSet.addMeasure("onDataRenderTime");
                measureSet.addMeasure("totalTime");

                AppMonitor.register(module, monitorPoint, measureSet);
            }

        } catch (Throwable e) {
            TBSdkLog.e(TAG, seqNo, "[registerAppMonitor]register BasePageStartUpStatistics appmonitor error ---" + e.toString());
        } finally {
            isRegistered = true;
            registerLock.unlock();
        }
    }

    /**
     * Keyed by module alone. For an existing module the tracker is reset and the given
     * monitorPoint is not applied, so the tracker keeps the one from its creation.
     */
    public static void init(String module, String monitorPoint) {
        if (statMap.containsKey(module)) {
            statMap.get(module).reset();
        } else {
            statMap.put(module, new BasePageStartUpStatistics(module, monitorPoint));
        }
    }

    /**
     * A module never passed to init gets a tracker with monitor point EnterTime and commitStat
     * false. That tracker records times but never commits until init resets it, and an error is
     * logged with a stack trace.
     */
    public static BasePageStartUpStatistics getInstance(String module) {
        BasePageStartUpStatistics instance = statMap.get(module);
        if (instance == null) {
            instance = new BasePageStartUpStatistics(module, "EnterTime");
            instance.setCommitStat(false);
            statMap.put(module, instance);
            Log.e("STAT", "Init ERROR", new IllegalArgumentException("you must init the module&monitorPoint first"));
        }
        return instance;
    }

    public static void release() {
        statMap.clear();
    }

    /**
     * nanoTime divided by 1,000,000 gives milliseconds that are only meaningful as differences,
     * not as wall-clock time.
     */
    private long currentTimeMillis() {
        return System.nanoTime() / 1000000;
    }

    /**
     * For example, the fifth tracker created gets ALIBABA5, and this tracker's log lines are
     * tagged with that label.
     */
    private String createSeqNo() {
        int seqNo = counter.incrementAndGet();
        String currString = "ALIBABA" + (mask & seqNo);
        return currString;
    }
}
