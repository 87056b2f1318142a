/*
 * Receives the Observable that changed and the data it passed along with the change.
 */
package com.alibaba.wireless.mvvm.observable;

public interface Observer {
    void update(Observable observable, Object data);
}
