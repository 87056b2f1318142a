/*
 * Gathers the device facts for the "device" field through one setter each. Values that are never
 * set stay null, and format() passes all ten in a fixed order.
 */
package com.alipay.android.app.statistic.logfield;

public class LogFieldDevice extends LogField {
    private String mCountry;
    private String mOs;
    private String mOsVersion;
    private String mModel;
    private String mRoot;
    private String mNetwork;
    private String mNetBizType;
    private String mSim;
    private String mWifiSsid;
    private String mWalletInitTime;

    public LogFieldDevice() {
        super("device");
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setOs(String os) {
        mOs = os;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setRoot(String root) {
        mRoot = root;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public void setNetBizType(String netBizType) {
        mNetBizType = netBizType;
    }

    public void setSim(String sim) {
        mSim = sim;
    }

    public void setWifiSsid(String wifiSsid) {
        mWifiSsid = wifiSsid;
    }

    /**
     * Milliseconds from the wallet's start of the SDK to the cashier service.
     */
    public void setWalletInitTime(long time) {
        // Stored as decimal text, e.g. 350 becomes "350".
        mWalletInitTime = String.valueOf(time);
    }

    @Override
    public String format() {
        // This order fixes each value's position in the field, so adding a value means changing
        // this list and getDefault's count together.
        return format(mCountry, mOs, mOsVersion, mModel, mRoot, mNetwork, mNetBizType, mSim, mWifiSsid, mWalletInitTime);
    }

    @Override
    public String getDefault() {
        // Ten, one per value format() passes.
        return getDefault(10);
    }
}
