package com.ali.user.mobile.app.common.init;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.init.Debuggable;

/** Starts the member SDK on the app's data provider. */
public class LaunchInit {
    public static void init(DefaultAppProvider appProvider) {
        // Set before Debuggable.init so the SDK can read the provider. appProvider must not be
        // null.
        DataProviderFactory.setDataProvider(appProvider);
        Debuggable.init(appProvider.getContext());
    }
}
