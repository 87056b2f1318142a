package com.ali.user.mobile.ui.custom.config;

/** The app's login screens: the theme, and the fragments for a new and for a known account. */
public class LoginUIConfig {
    protected int loginTheme;
    /**
     * There are no setters here; subclasses set these protected fields.
     */
    protected Class<?> customFragment;
    protected Class<?> customAccountFragment;

    public int getLoginTheme() {
        return loginTheme;
    }

    public Class<?> getCustomFragment() {
        return customFragment;
    }

    public Class<?> getCustomAccountFragment() {
        return customAccountFragment;
    }
}
