package com.alibaba.wireless.config.model;

import java.io.Serializable;

/**
 * A changed config: its brief and its content (text, often JSON).
 */
public class ConfigData implements Serializable {

    /**
     * Kept fixed so stored copies still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private ConfigDataBrief brief;
    /**
     * Content as text; the brief says which dataId and version it belongs to.
     */
    private String data;

    public ConfigDataBrief getBrief() {
        return brief;
    }

    public void setBrief(ConfigDataBrief brief) {
        this.brief = brief;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
