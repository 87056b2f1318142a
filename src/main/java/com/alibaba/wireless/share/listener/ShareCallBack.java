package com.alibaba.wireless.share.listener;

/**
 * Result of a share or of a token request; onSuccess may carry the text that was made.
 */
public interface ShareCallBack {

    /**
     * objects may be empty; read them by position.
     */
    void onSuccess(Object... objects);

    void onFail();
}
