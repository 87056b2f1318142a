package com.alibaba.wireless.mvvm.observable;

/**
 * An observer told only of real changes (setChanged), kept apart from the plain observers.
 */
public interface LinkObserver extends Observer {
}
