/*
 * Keeps one window manager per trade id and handles UI messages on the message worker thread.
 * getWindowManager creates a manager on demand, only for a trade that the trade manager still
 * counts as paying. A UI error message goes to that trade's manager, and an exit message removes
 * the manager from the map and disposes it. The instance registers as an observer the first time
 * getInstance runs, so messages reach it only after that call.
 */
package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One window manager per paying trade. Runs the UI messages: delayed actions, errors to show,
 * and the teardown when a trade ends.
 */
public class FlyBirdTradeUiManager implements MsgSubject.MsgObserver {
    private static FlyBirdTradeUiManager sInstance;

    /**
     * Guarded by synchronizing on the map itself, because it is used both by callers of
     * getWindowManager and by the message thread.
     */
    private final Map<Integer, FlybirdWindowManager> mManagers = new HashMap<Integer, FlybirdWindowManager>();

    public static synchronized FlyBirdTradeUiManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlyBirdTradeUiManager();
            MsgSubject.getInstance().addObserver(sInstance);
        }
        return sInstance;
    }

    /**
     * The trade's window manager, made on first use; null when the trade is not paying.
     */
    public FlybirdWindowManager getWindowManager(int bizId) {
        synchronized (mManagers) {
            FlybirdWindowManager manager = mManagers.get(bizId);
            // A trade that has ended, or was never started, gets no manager, so later messages for
            // it are dropped.
            if (manager == null && TradeManager.getInstance().isPaying(bizId)) {
                Trade trade = TradeManager.getInstance().getTradeByBizId(bizId);
                manager = new FlybirdWindowManager(bizId, trade.getExternalInfo());
                mManagers.put(bizId, manager);
            }
            return manager;
        }
    }

    @Override
    public void onMessage(MspMessage msg) {
        // The runnable runs right here on the message thread, after the delay that was passed to
        // distributeMessage.
        if (msg.mType == MspMessage.TYPE_RUNNABLE && msg.mObj instanceof Runnable) {
            ((Runnable) msg.mObj).run();
        } else if (msg.mType == MspMessage.TYPE_UI && msg.mWhat == MspMessage.WHAT_EXCEPTION) {
            // This call can create the manager, so an error that arrives before any window exists
            // still gets a manager to show it.
            FlybirdWindowManager manager = getWindowManager(msg.mBizId);
            if (manager != null) {
                try {
                    manager.onException((Throwable) msg.mObj);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        } else if (msg.mType == MspMessage.TYPE_TRADE && msg.mWhat == MspMessage.WHAT_EXIT) {
            FlybirdWindowManager manager;
            synchronized (mManagers) {
                // Removed under the lock but disposed outside it, so a slow dispose does not hold
                // up other lookups.
                manager = mManagers.remove(msg.mBizId);
            }
            if (manager != null) {
                manager.dispose();
            }
        }
    }
}
