/*
 * Stand-in for the QQ SDK's Tencent (other app's SDK, not served): records each share QQ is sent
 * (its parameters, with "appId" added) in SHARED.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {
    /** The shares sent to QQ, oldest first. */
    public static final List<Bundle> SHARED = new CopyOnWriteArrayList<Bundle>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is never called; the real SDK reports the share's outcome to it.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Bundle sent = new Bundle(params);
        sent.putString("appId", appId);
        SHARED.add(sent);
    }
}
