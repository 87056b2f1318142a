package com.alipay.android.app.base;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameChangeObserver;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivity;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.sys.GlobalContext;

/**
 * Shows one trade's frames in a host activity (the shower) and runs their events.
 */
public abstract class BaseWindowManager implements FlybirdFrameChangeObserver {
    protected int mBizId;
    protected String mPackageName;
    protected FlybirdEventListener mEventListener;
    protected FlybirdEventHandler mFbEventHandler;
    /**
     * Volatile because onFrameChanged and getCurrentIFormShower read it without uiStateLock, while
     * writes happen under it.
     */
    protected volatile FlybirdIFormShower mCurrentFormShower;
    /** The cashier window a settings window covers, back once that closes. */
    private FlybirdIFormShower mPreFormShower;
    /** Notified when a shower attaches. */
    protected final Object uiStateLock = new Object();

    public abstract void executeOnloadAction(FlybirdActionType aType);

    public abstract void exit(String result);

    public abstract FlybirdFrameStack getFrameStack();

    public abstract void onException(Throwable exception) throws AppErrorException;

    public abstract void dispose();

    public abstract void dispose(int bizId, int what, Object result, int type);

    /**
     * A null action, or an event arriving before a handler is set, is dropped.
     */
    public void onEvent(FlybirdActionType action) {
        if (mFbEventHandler != null && action != null) {
            mFbEventHandler.hanleEvent(action);
        }
    }

    /**
     * The first frame to show opens the host window; the caller then waits for it to attach.
     */
    public void onFrameChanged(FlybirdWindowFrame frame) throws AppErrorException {
        // A host opens only when none is attached yet, the frame has a window type, and the trade
        // exists and shows windows.
        Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
        if (mCurrentFormShower == null && frame.getWindowType() != 0 && trade != null && !trade.isNoLoading()) {
            // Settings requests get the local-view activity; all others get the main cashier
            // activity.
            if (ExternalinfoUtil.isSettingRequest(mBizId)) {
                createLocalViewContainer();
            } else {
                createMainContainer();
            }
        }
    }

    public FlybirdIFormShower getCurrentIFormShower() {
        return mCurrentFormShower;
    }

    /**
     * A host activity attached: its adapter shows the frames from now on.
     */
    public void onWindowLoaded(FlybirdIFormShower shower) {
        synchronized (uiStateLock) {
            // A different shower replacing the current one is the settings window covering the
            // cashier. It is remembered so finishLocalViewShower can return to it. Re-attaching
            // the same shower leaves mPreFormShower as it is.
            if (mCurrentFormShower != null && mCurrentFormShower != shower) {
                mPreFormShower = mCurrentFormShower;
            }
            mCurrentFormShower = shower;
            // The listener is set before notifyAll, so a waiter woken here finds events already
            // wired.
            shower.setOnFormEventLinstener(mEventListener);
            uiStateLock.notifyAll();
        }
    }

    /**
     * The settings window closed: the cashier window it covered shows the frames again.
     */
    public void finishLocalViewShower() {
        // With no covered window there is nothing to return to, and the current shower stays.
        synchronized (uiStateLock) {
            if (mPreFormShower != null) {
                mCurrentFormShower = mPreFormShower;
                mPreFormShower = null;
            }
        }
    }

    public void createMainContainer() {
        startHost(FlyBirdWindowActivity.class);
    }

    public void createLocalViewContainer() {
        startHost(FlybirdLocalViewActivity.class);
    }

    private void startHost(Class<?> activity) {
        Context context = GlobalContext.getInstance().getContext();
        Intent intent = new Intent(context, activity);
        intent.putExtra("CallingPid", mBizId);
        // NEW_TASK lets the start succeed from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Closes the cashier window a settings window still covers; the subclass closes the current
     * one.
     */
    protected void disposeUI() {
        // clearWin is called on the class, not on this manager's frame stack.
        FlybirdFrameStack.clearWin();
        // Disposing the covered window means no later settings close can return to it.
        if (mPreFormShower != null) {
            mPreFormShower.dispose();
            mPreFormShower = null;
        }
    }
}
