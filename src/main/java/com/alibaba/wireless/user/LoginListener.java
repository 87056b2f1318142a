package com.alibaba.wireless.user;

/**
 * Told how a login or logout ended.
 */
public interface LoginListener {

    void success();

    void failured();

    void cancel();

    /**
     * The user was logged out (by a logout or by another login of the account).
     */
    void weedout();

    /**
     * True when the listener wants only this one outcome and is dropped after it.
     */
    boolean isOnlyCallback();
}
