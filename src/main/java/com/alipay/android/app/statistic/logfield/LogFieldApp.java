/*
 * Records the host app's package name and version under the name "app"; the no-argument
 * constructor leaves both null.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * The app the cashier runs in.
 */
public class LogFieldApp extends LogField {
    private String mPackageName;
    private String mVersion;

    public LogFieldApp() {
        super("app");
    }

    public LogFieldApp(String packageName, String version) {
        this();
        mPackageName = packageName;
        mVersion = version;
    }

    @Override
    public String format() {
        return format(mPackageName, mVersion);
    }

    @Override
    public String getDefault() {
        // Two, matching the two values format() passes.
        return getDefault(2);
    }
}
