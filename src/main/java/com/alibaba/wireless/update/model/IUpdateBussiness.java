package com.alibaba.wireless.update.model;

import com.alibaba.wireless.update.AppGrayUpdateInfoResponseModel;
import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponseData;
import com.alibaba.wireless.util.V5RequestListener;

/**
 * The update APIs.
 */
public interface IUpdateBussiness {
    /** The gray-release answer for this version, city and user. */
    void checkUpdate(String versionName, String city, String userId,
                     V5RequestListener<AppGrayUpdateInfoResponseModel> listener);

    /** The newest release. */
    void checkNewestUpdate(V5RequestListener<MtopAliUpgradeGetUpgradeInfoResponseData> listener);
}
