package com.alipay.android.app;

import android.app.Activity;
import android.content.Context;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Paying with a certificate in the wallet app: the sessions handed to it and the way back.
 */
public class CertPayManager {
    private static CertPayManager sInstance;

    /** Session of each order string, by the order's hash. */
    private final Map<String, String> mSessions = new HashMap<String, String>();

    private CertPayManager() {
    }

    /**
     * One instance per process, made on the first call under the class lock.
     */
    public static synchronized CertPayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CertPayManager();
        }
        return sInstance;
    }

    /**
     * A later session for the same order key replaces the earlier one.
     */
    public synchronized void updateCertPaySession(String orderKey, String session) {
        mSessions.put(orderKey, session);
    }

    /**
     * The page the wallet returns to after the session; this app registers none.
     */
    public String getCallBackUrl(String session) {
        return null;
    }

    /**
     * The user came back from the wallet without a result: the trade ends.
     */
    public static void certPayExit(Activity activity, int bizId, WeakReference<FlybirdOnFormEventListener> listener) {
        // The listener is weak; if the form is already gone, the exit event is dropped.
        if (listener != null && listener.get() != null) {
            listener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
        }
    }
}
