package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.OnResultReceived;

import java.util.List;

/**
 * A window that shows a trade's frames: forms, loading, dialogs, toasts and the touch mask.
 */
public abstract class FlybirdIFormShower extends IActivityAdapter {
    protected Activity mActivity;

    public abstract void dispose();

    /**
     * May be called with no message or with one.
     */
    public abstract void showLoading(String... message);

    public abstract void dismissLoading();

    public abstract void showDialog(String title, String message, String positiveButton, FlybirdActionType positiveEvent,
            String negativeButton, FlybirdActionType negativeEvent);

    public abstract void showDialog(String title, String message, List<FlybirdDialogButton> buttons);

    public abstract void showToast(String message, String iconString);

    public abstract void openActivity(Intent intent, OnResultReceived callback);

    public abstract void showContentView(View view, int animType, FlybirdWindowFrame frame);

    public abstract Activity getShowerActivity();

    public abstract void setOnFormEventLinstener(FlybirdOnFormEventListener listener);

    public abstract void addMaskView();

    public abstract void removeMaskView();

    public abstract View getCurrentView();

    public abstract void setAnimMode(int mode);

    /**
     * Optional hooks: the defaults do nothing, so a window overrides only what it shows.
     */
    public void startScroll() {
    }

    public void updateProgressMessage(String message) {
    }

    /**
     * Data a native page gets back from a loc:bncb action.
     */
    public void onBncbBack(String result) {
    }

    /**
     * Leaving the window ends a running fingerprint check as timed out, unless a page of the
     * cashier itself was opened.
     */
    protected void notifyFpAuthTimeout() {
        // Without an activity there is no context for the broadcast manager, so nothing is sent.
        Activity activity = getShowerActivity();
        if (activity != null && GlobalContext.getInstance().isOnPauseSendFbTimeout()) {
            Intent intent = new Intent("fingerprint_authenticate_result");
            intent.putExtra("result", 113);
            // This is a local broadcast, so only receivers in this process get it.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * No fingerprint enrolment runs in this cashier, so there is none to end.
     */
    protected void notifyFpRegisterTimeout() {
    }
}
