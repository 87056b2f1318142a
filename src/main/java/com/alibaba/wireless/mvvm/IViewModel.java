package com.alibaba.wireless.mvvm;

import de.greenrobot.event.EventBus;

/**
 * What bound views see of a view model: its observable values by expression ("$name") and the
 * bus its views' events go to.
 */
public interface IViewModel {
    /**
     * Callers such as AttributeUtil treat a null result as no value.
     */
    IObserableField getValue(String expression);

    EventBus getEventBus();

    /** Tells the bindings that the data was replaced, so they bind to the new values. */
    void notifySyncManager();
}
