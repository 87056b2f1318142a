package com.ali.user.mobile.core.config;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

/** The member system the app logs in to, from its data provider. */
public class AppIdConfig {
    public static String currentAppId() {
        // The data provider must be set first.
        return DataProviderFactory.getDataProvider().getAppId();
    }
}
