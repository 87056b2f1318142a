/*
 * Describes the SDK for the "sdk" field: platform, type, version, inner version, and the API name
 * and version. Each is set separately, stays null until set, and is formatted in that order.
 */
package com.alipay.android.app.statistic.logfield;

public class LogFieldSDK extends LogField {
    private String mSdkPlatform;
    private String mSdkType;
    private String mSdkVersion;
    private String mSdkInnerVersion;
    private String mApiName;
    private String mApiVersion;

    public LogFieldSDK() {
        super("sdk");
    }

    public void setSdkPlatform(String platform) {
        mSdkPlatform = platform;
    }

    public void setSdkType(String type) {
        mSdkType = type;
    }

    public void setSdkVersion(String version) {
        mSdkVersion = version;
    }

    public void setSdkInnerVersion(String innerVersion) {
        mSdkInnerVersion = innerVersion;
    }

    public void setApiName(String apiName) {
        mApiName = apiName;
    }

    public void setApiVersion(String apiVersion) {
        mApiVersion = apiVersion;
    }

    @Override
    public String format() {
        return format(mSdkPlatform, mSdkType, mSdkVersion, mSdkInnerVersion, mApiName, mApiVersion);
    }

    @Override
    public String getDefault() {
        // Six, one per value format() passes; keep both in step when adding a value.
        return getDefault(6);
    }
}
