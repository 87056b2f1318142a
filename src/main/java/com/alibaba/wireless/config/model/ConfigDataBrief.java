package com.alibaba.wireless.config.model;

import java.io.Serializable;

/**
 * Which version of a dataId's config the client holds; the server compares it with its own.
 */
public class ConfigDataBrief implements Serializable {

    /**
     * Kept fixed so stored briefs still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String dataId;
    /**
     * Null in a brief the client sends for a dataId it has no config for yet.
     */
    private String version;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
