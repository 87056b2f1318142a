/*
 * Process-wide singleton that fans login results out. For each code it posts a `LoginEvent` on the
 * default EventBus and calls every registered `LoginListener`: SUCCESS maps to success, CANCEL to
 * cancel, and any other code except FAIL to weedout. It also holds the `isLogining` flag and the
 * lock that `AliMemberServiceSupport.showLoginUI` uses, and clears the flag at the end of each
 * `invoke` that gets past the FAIL check.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.user.LoginEvent;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class B2BCallback {

    private static B2BCallback instance = new B2BCallback();
    /**
     * Guarded by the instance monitor, since every method that touches the list is synchronized.
     */
    private List<LoginListener> listeners;

    /**
     * Set under `lock` by `showLoginUI` and cleared under `lock` at the end of `invoke`.
     */
    public static boolean isLogining = false;
    public static final Object lock = new Object();

    private B2BCallback() {
        listeners = new ArrayList<LoginListener>();
    }

    public static B2BCallback getInstance() {
        return instance;
    }

    public synchronized void addLoginListener(LoginListener listener) {
        // Duplicates are detected with `equals`, so registering the same listener twice keeps a
        // single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public synchronized void invoke(String code) {

        // A FAIL code returns here: no event is posted, no listener is called and `isLogining`
        // keeps its value.
        if(code.equals("com.ali.user.sdk.login.FAIL")) {
            return;
        }

        // A failure while posting to EventBus is logged and does not stop the listeners from being
        // called.
        try {
            if (code.equals("com.ali.user.sdk.login.SUCCESS")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.SUCCESS));
            } else if (code.equals("com.ali.user.sdk.login.CANCEL")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.CANCEL));
            } else if (code.equals("com.ali.user.sdk.login.FAIL")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.FAIL));
            } else {
                // Reached by codes such as the logout action, which `B2BActionReceiver` forwards.
                EventBus.getDefault().post(new LoginEvent(LoginStatus.WEEDOUT));
            }
        }catch (Throwable t){
            Log.e(B2BCallback.class.getName(),t.getMessage(),t);
        }

        // One-shot listeners are collected and removed after the loop. The loop goes over a copy,
        // as a listener may add or remove listeners while it is told.
        List<LoginListener> needRemove = new ArrayList<LoginListener>();
        for (LoginListener listener : new ArrayList<LoginListener>(listeners)) {
            try {
                if (code.equals("com.ali.user.sdk.login.SUCCESS")) {
                    listener.success();
                } else if (code.equals("com.ali.user.sdk.login.CANCEL")) {
                    listener.cancel();
                } else if (code.equals("com.ali.user.sdk.login.FAIL")) {
                    listener.failured();
                } else {
                    listener.weedout();
                }
            }catch (Throwable t){
                // A listener that throws is logged, the loop moves on to the next one, and the
                // failed listener is still removed if it is one-shot.
                Log.e(B2BCallback.class.getName(),t.getMessage(),t);
            }
            if (listener.isOnlyCallback()) {
                needRemove.add(listener);
            }
        }
        listeners.removeAll(needRemove);
        // Cleared after success, cancel and weedout alike, so a later `showLoginUI` call can set
        // up the screen again.
        synchronized (lock){
            isLogining=false;
        }
    }
}
