/*
 * Process-wide entry point with two kinds of registry. flowMap is keyed by action and serves
 * execute and getStatus. initJobMap and initFlowMap are keyed by name and serve the on-demand
 * IfNeeded calls, which always pass the fixed action "check_init_action". The maps are static
 * HashMaps with no locking of their own; only execute takes a lock, on the flow itself.
 */
package com.alibaba.wireless.init;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class InitScheduler  {

    private static InitScheduler instance = new InitScheduler();
    /**
     * The key is also the action handed to the flow, so one flow registered under several keys
     * runs once per key.
     */
    private static HashMap<String, InitFlow> flowMap = new HashMap<String, InitFlow>();
    private static HashMap<String, InitJob> initJobMap = new HashMap<String, InitJob>();
    private static HashMap<String, InitFlow> initFlowMap = new HashMap<String, InitFlow>();
    private InitEventListener initEventListener;

    public static InitScheduler getInstance() {
        return instance;
    }

    public void registerInitFlow(String key, InitFlow flow) {
        if (!TextUtils.isEmpty(key) && flow != null) {
            flowMap.put(key, flow);
        }
    }

    public void registerInitFlow(Map<String, InitFlow> flows) {
        if (flows != null) {
            flowMap.putAll(flows);
        }
    }

    public InitStatus getStatus(String key) {
        // NONE marks an unregistered key, distinct from the UNSTART of a registered flow that has
        // not run.
        InitStatus status = InitStatus.NONE;
        InitFlow flow = flowMap.get(key);
        if (flow != null) {
            status = flow.getStatus(key);
        }
        return status;
    }

    public void execute(String key) {
        InitFlow flow = flowMap.get(key);
        if (flow != null) {
            // InitFlow.execute is synchronized on the same object, so the status check and the run
            // happen under one held lock and the listener fires only for the call that starts the
            // flow.
            synchronized (flow) {
                if (flow.getStatus(key) == InitStatus.UNSTART) {
                    if (initEventListener != null) {
                        initEventListener.onInitStart(key);
                    }
                    flow.execute(key);
                    if (initEventListener != null) {
                        initEventListener.onInitFinish(key);
                    }
                }
            }
        }
    }

    public void setInitEventListener(InitEventListener listener) {
        this.initEventListener = listener;
    }

    /**
     * 按名称登记InitJob，供initJobIfNeeded和getInitJobStatus查找
     *
     * @param job
     */
    public void registerInitJob(InitJob job) {
        if (!TextUtils.isEmpty(job.name)) {
            // A later job with the same name replaces the earlier one.
            initJobMap.put(job.name, job);
        }
    }
    
    public void registerInitFlow(InitFlow flow) {
        if (!TextUtils.isEmpty(flow.name)) {
            initFlowMap.put(flow.name, flow);
        }
    }

    public void initJobIfNeeded(String name) {
        InitJob job = initJobMap.get(name);
        if (job != null) {
            // InitJob.start returns at once if the job is already INITED.
            job.start("check_init_action");
        }
    }
    
    public void initFlowIfNeeded(String name) {
        InitFlow flow = initFlowMap.get(name);
        if (flow != null) {
            // InitFlow tracks status per action, so this marks only "check_init_action"; a flow
            // that already ran under another action runs again here.
            flow.execute("check_init_action");
        }
    }

    public InitStatus getInitJobStatus(String name) {
        InitStatus status = InitStatus.NONE;
        InitJob job = initJobMap.get(name);
        if (job != null) {
            status = job.getInitStatus();
        }
        return status;
    }
}
