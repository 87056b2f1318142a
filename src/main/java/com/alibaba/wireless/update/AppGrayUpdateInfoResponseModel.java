package com.alibaba.wireless.update;

import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponseData;

/**
 * The gray-release answer: the newest release, isUpgrade "true" when the installed version should
 * move to it, and the strategy: "2" forced prompt, "1" prompt or download on WiFi first, "0" and
 * "3" nothing.
 */
public class AppGrayUpdateInfoResponseModel extends MtopAliUpgradeGetUpgradeInfoResponseData {
    /**
     * These are strings, not booleans or numbers. Compare them as text, e.g. "true" and "2".
     */
    public String isUpgrade;
    public String strategy;

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public String getStrategy() {
        return strategy;
    }
}
