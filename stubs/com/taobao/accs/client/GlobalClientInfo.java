/*
 * Stand-in for the ACCS channel SDK's client state (outside code, not served): the app receiver
 * the channel asks for service classes.
 */
package com.taobao.accs.client;

import android.content.Context;

import com.taobao.accs.IAppReceiver;

public class GlobalClientInfo {
    private static final GlobalClientInfo INSTANCE = new GlobalClientInfo();
    private volatile IAppReceiver appReceiver;

    public static GlobalClientInfo getInstance(Context context) {
        return INSTANCE;
    }

    public void setAppReceiver(IAppReceiver appReceiver) {
        this.appReceiver = appReceiver;
    }

    public IAppReceiver getAppReceiver() {
        return appReceiver;
    }
}
