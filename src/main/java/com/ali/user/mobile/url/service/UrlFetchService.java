/*
 * Declares the server calls for account pages: the account-center URLs for a scene, and the
 * find-password data for an account and a device token.
 */
package com.ali.user.mobile.url.service;

import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;

public interface UrlFetchService {
    MtopAccountCenterUrlResponseData foundH5urls(String scene);

    MtopFoundPasswordResponseData foundPassword(long havanaId, String deviceTokenKey);
}
