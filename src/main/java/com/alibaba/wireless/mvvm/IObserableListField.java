package com.alibaba.wireless.mvvm;

/**
 * What changed in an observable list: inserted, removed or changed items from a position.
 */
public interface IObserableListField {
    enum ChangeState {
        INSERT, REMOVE, CHANGE
    }

    ChangeState changeState();

    /**
     * First changed position; itemCount items from there are affected.
     */
    int startPosition();

    int itemCount();
}
