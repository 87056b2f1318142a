package com.alipay.android.app.pay.channel;

/**
 * The calling channel: the api name a partner app integrates the cashier under.
 */
public class ChannelInfo {
    /**
     * Set once at construction and never changed afterwards.
     */
    private final String mApiName;

    public ChannelInfo(String apiName) {
        mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }
}
