package com.alibaba.wireless.init;

/**
 * Told by InitScheduler when the flow of an action starts and when it has finished.
 */
public interface InitEventListener {

    /**
     * name is the action the flow belongs to.
     */
    void onInitStart(String name);

    void onInitFinish(String name);
}
