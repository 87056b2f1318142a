package com.alibaba.wireless.mvvm;

import com.alibaba.wireless.mvvm.observable.Observer;

/**
 * One value of a view model that views observe: setting it tells them.
 */
public interface IObserableField<T> {
    T get();

    /**
     * In OBField, setting notifies even when the value is unchanged.
     */
    void set(T value);

    void addObserver(Observer observer);

    void deleteObservers();

    /** Tells the observers of the current value. */
    void notifyDataChange();
}
