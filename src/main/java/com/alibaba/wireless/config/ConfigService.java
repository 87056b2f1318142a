package com.alibaba.wireless.config;

import com.alibaba.wireless.core.Service;

/**
 * Config data pushed by the server, each kind under a dataId, delivered to the listener registered
 * for it whenever it changes.
 */
public interface ConfigService extends Service {

    /**
     * The listener hears only changes to configs under this dataId.
     */
    void registConfigChangeListener(String dataId, ConfigChangeListener configChangeListener);
}
