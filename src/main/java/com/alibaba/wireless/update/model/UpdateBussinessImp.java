/*
 * Implements both update checks. Each builds its request object and hands it, with the response
 * class and the caller's listener, to a single AliApiProxy through asyncApiCall. The gray check
 * sends the version name, city and user id. The newest-release check sends a request with no
 * arguments.
 */
package com.alibaba.wireless.update.model;

import com.alibaba.wireless.update.AppGrayUpdateInfoResponseModel;
import com.alibaba.wireless.update.mtop.AppGrayUpdateInfoRequest;
import com.alibaba.wireless.update.mtop.AppGrayUpdateInfoResponse;
import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoRequest;
import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponse;
import com.alibaba.wireless.update.mtop.MtopAliUpgradeGetUpgradeInfoResponseData;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.V5RequestListener;

public class UpdateBussinessImp implements IUpdateBussiness {
    /**
     * One proxy per instance, shared by both calls.
     */
    private final AliApiProxy apiProxy = new AliApiProxy();

    @Override
    public void checkUpdate(String versionName, String city, String userId,
                            V5RequestListener<AppGrayUpdateInfoResponseModel> listener) {
        // The listener is typed to the gray answer model, while the response class passed is
        // AppGrayUpdateInfoResponse.
        apiProxy.asyncApiCall(new AppGrayUpdateInfoRequest(versionName, city, userId),
                AppGrayUpdateInfoResponse.class, listener);
    }

    @Override
    public void checkNewestUpdate(V5RequestListener<MtopAliUpgradeGetUpgradeInfoResponseData> listener) {
        apiProxy.asyncApiCall(new MtopAliUpgradeGetUpgradeInfoRequest(),
                MtopAliUpgradeGetUpgradeInfoResponse.class, listener);
    }
}
