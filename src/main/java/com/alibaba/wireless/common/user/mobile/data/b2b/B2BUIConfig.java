package com.alibaba.wireless.common.user.mobile.data.b2b;

import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

/** The app's login screens: B2BLoginFragment, and B2BAccountCustomFragment for known accounts. */
public class B2BUIConfig extends LoginUIConfig {
    public B2BUIConfig() {
        // Set as classes, so the screens are created elsewhere when they are needed.
        customFragment = B2BLoginFragment.class;
        customAccountFragment = B2BAccountCustomFragment.class;
    }
}
