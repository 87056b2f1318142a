/*
 * Callback that receives a changed config for the dataId it was registered under.
 */
package com.alibaba.wireless.config;

import com.alibaba.wireless.config.model.ConfigData;

public interface ConfigChangeListener {

    void onConfigChange(ConfigData configChangeData);
}
