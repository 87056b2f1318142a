/*
 * MTOP payload of a config check: a flag saying whether anything changed, and the list of changed
 * configs.
 */
package com.alibaba.wireless.config.model;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The server's answer to a config check: whether anything changed, and the changed configs.
 */
public class ConfigCheckResult implements IMTOPDataObject {

    private boolean configChanged;
    /**
     * Starts as an empty list, so a payload without the list reads as empty unless null is passed
     * to the setter.
     */
    private List<ConfigData> changedList = new ArrayList<ConfigData>();

    public boolean isConfigChanged() {
        return configChanged;
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    public List<ConfigData> getChangedList() {
        return changedList;
    }

    public void setChangedList(List<ConfigData> changedList) {
        // Stores the list as given, null included.
        this.changedList = changedList;
    }
}
