package com.alibaba.wireless.init;

/**
 * State of an init job or of a flow for one action; NONE marks an action nothing handles.
 */
public enum InitStatus {
    /**
     * NONE is not UNSTART: nothing will ever run for it.
     */
    UNSTART, INITING, INITED, NONE
}
