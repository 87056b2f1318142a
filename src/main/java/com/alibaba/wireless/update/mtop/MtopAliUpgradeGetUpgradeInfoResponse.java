/*
 * Typed envelope of the newest-release answer: getData overrides BaseOutDo's and returns the
 * MtopAliUpgradeGetUpgradeInfoResponseData kept in data, which stays null until set.
 */
package com.alibaba.wireless.update.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAliUpgradeGetUpgradeInfoResponse extends BaseOutDo {
    private MtopAliUpgradeGetUpgradeInfoResponseData data;

    @Override
    public MtopAliUpgradeGetUpgradeInfoResponseData getData() {
        return data;
    }

    public void setData(MtopAliUpgradeGetUpgradeInfoResponseData data) {
        this.data = data;
    }
}
