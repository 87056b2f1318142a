/*
 * MTOP response envelope of the config check request; its data is parsed into a ConfigCheckResult.
 */
package com.alibaba.wireless.config.support;

import com.alibaba.wireless.config.model.ConfigCheckResult;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConfigCenterRespone extends BaseOutDo {
    private ConfigCheckResult data;

    @Override
    public ConfigCheckResult getData() {
        return data;
    }

    public void setData(ConfigCheckResult data) {
        this.data = data;
    }
}
