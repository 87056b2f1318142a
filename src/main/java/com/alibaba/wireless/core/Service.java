package com.alibaba.wireless.core;

import android.content.Context;

/**
 * A module that ServiceManager creates by class name, initialises once with the shared config and
 * hands out by its interface.
 */
public interface Service {

    void init(Context context, ServiceConfig serviceConfig);

    /**
     * Called by ServiceManager.get before the service is handed out.
     */
    void lazyInit();

    void resume();

    void stop();

    /**
     * Overrides must keep the spelling destory, or they compile as a new method.
     */
    void destory();
}
