package com.alibaba.wireless.windvane.locate;

/**
 * The outcome of an indoor location, as JSON text.
 */
public interface IndoorLocateListener {
    void onLocateSuccess(String info);

    void onLocateFail(String errorMsg);
}
