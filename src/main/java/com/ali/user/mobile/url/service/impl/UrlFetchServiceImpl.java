/*
 * Each call builds an MTOP request, fills it from its arguments and from the data provider's app
 * key, and posts it through the shared MTOPWrapper with a new response object of the matching
 * type. Whatever the wrapper returns is handed back unchanged. The account-center request also
 * carries the TTID.
 */
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlRequest;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordRequest;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponse;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.url.service.UrlFetchService;

/** The account pages (find password, ...) the server gives; each call blocks. */
public class UrlFetchServiceImpl implements UrlFetchService {
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final UrlFetchServiceImpl INSTANCE = new UrlFetchServiceImpl();

    public static UrlFetchServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public MtopAccountCenterUrlResponseData foundH5urls(String scene) {
        MtopAccountCenterUrlRequest r = new MtopAccountCenterUrlRequest();
        // The scene chooses which set of account-center URLs the server returns.
        r.scene = scene;
        r.appName = DataProviderFactory.getDataProvider().getAppkey();
        r.ttid = DataProviderFactory.getDataProvider().getTTID();
        // A new response object is created for every call, so no response instance is shared
        // between requests.
        return MTOPWrapper.getInstance().post(r, new MtopAccountCenterUrlResponse());
    }

    @Override
    public MtopFoundPasswordResponseData foundPassword(long havanaId, String deviceTokenKey) {
        MtopFoundPasswordRequest r = new MtopFoundPasswordRequest();
        r.havanaId = havanaId;
        r.deviceTokenKey = deviceTokenKey;
        r.appName = DataProviderFactory.getDataProvider().getAppkey();
        // Unlike foundH5urls, this request sets no TTID.
        return MTOPWrapper.getInstance().post(r, new MtopFoundPasswordResponse());
    }
}
