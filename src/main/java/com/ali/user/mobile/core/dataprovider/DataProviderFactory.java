package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

/**
 * Holds the app's data provider (app key, TTID, device, environment) that the member SDK reads.
 */
public class DataProviderFactory {
    private static IDataProvider dataProvider;

    /**
     * Replaces any earlier provider. Until this is called, getDataProvider returns null.
     */
    public static void setDataProvider(IDataProvider provider) {
        dataProvider = provider;
    }

    public static IDataProvider getDataProvider() {
        return dataProvider;
    }

    /** Null until a provider with a context is set. */
    public static Context getApplicationContext() {
        // Gives the application context, not the provider's own context.
        return dataProvider == null || dataProvider.getContext() == null ? null
                : dataProvider.getContext().getApplicationContext();
    }
}
