/*
 * Observable value cell: notifyDataChange calls setChanged before notifyObservers and passes the
 * current value as data, so observers get it without calling get.
 */
package com.alibaba.wireless.mvvm;

import com.alibaba.wireless.mvvm.observable.Observable;

/**
 * An observable value; set() tells the observers of the new value.
 */
public class OBField<T> extends Observable implements IObserableField<T> {
    protected T value;

    public OBField() {
    }

    public OBField(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
        // No comparison with the old value is made, so setting an equal value still notifies every
        // observer.
        notifyDataChange();
    }

    @Override
    public void notifyDataChange() {
        setChanged();
        notifyObservers(value);
    }
}
