package com.alibaba.wireless.locate;

/**
 * The outcome of one location request.
 */
public interface LocateListener {

    void onLocateSuccess(LocateInfo info);

    /**
     * A failure brings only a message, no LocateInfo.
     */
    void onLocateFail(String message);
}
