package com.alibaba.wireless.config;

/**
 * Asked to check the config again after a check started by an Orange update failed.
 */
public interface OrangeChangeFaiedCallback {

    /**
     * Runs the check again; the failed result is not passed on.
     */
    void onOrangeConfigChange();
}
