/*
 * Connects the notify framework to plugin UI updates: doNotify passes each NotifyData it receives
 * to the update listener supplied at construction.
 */
package com.alibaba.wireless.windvane.plugin.notify;

import com.alibaba.wireless.notify.NotifyAction;
import com.alibaba.wireless.notify.NotifyData;

/**
 * 事件响应类
 */
public class PluginNotifyAction implements NotifyAction {

    public static interface IUpdatePluginUIListener {
        public void updatePluginUI(NotifyData data);
    }

    private IUpdatePluginUIListener mUpdatePluginUIListener;

    public PluginNotifyAction(IUpdatePluginUIListener pListener) {
        mUpdatePluginUIListener = pListener;
    }

    @Override
    public void doNotify(NotifyData notifyData) {
        // A null listener is allowed, and notifications are then dropped without error.
        if (mUpdatePluginUIListener != null) {
            mUpdatePluginUIListener.updatePluginUI(notifyData);
        }
    }

}
