package com.taobao.downloader.request;

/**
 * Changes to the Param of a request; null fields stay as they are.
 */
public class ModifyParam {
    /**
     * Fields are boxed so that null, meaning unchanged, differs from 0.
     */
    public Integer network;
    public Integer priority;
    public Integer callbackCondition;

    /**
     * Changes the given Param in place, so every holder of it sees the change.
     */
    public void applyTo(Param param) {
        if (network != null) {
            param.network = network;
        }
        if (priority != null) {
            param.priority = priority;
        }
        if (callbackCondition != null) {
            param.callbackCondition = callbackCondition;
        }
    }
}
