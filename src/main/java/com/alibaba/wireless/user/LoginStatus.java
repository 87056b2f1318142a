package com.alibaba.wireless.user;

/** How a login ended, or that the user was logged out. */
public enum LoginStatus {
    /**
     * WEEDOUT is not a login result. It marks a logout, reported through LoginListener.weedout.
     */
    SUCCESS, CANCEL, FAIL, WEEDOUT
}
