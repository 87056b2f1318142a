package com.alipay.android.app;

import com.alipay.android.app.pay.channel.ChannelInfo;

/**
 * The SDK's init service, present once a partner SDK started the cashier for its channel.
 */
public class MspInitAssistService {
    /**
     * Static, so there is at most one instance per process.
     */
    private static MspInitAssistService sSdkInstance;

    private ChannelInfo mChannelInfo;

    /**
     * Null while no partner SDK started the service.
     */
    public static MspInitAssistService getSdkInstance() {
        return sSdkInstance;
    }

    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }
}
