package com.alibaba.wireless.net;

/**
 * The current login as the network layer needs it; null values when nobody is logged in.
 */
public interface ILoginInfo {

    /**
     * All three are null when nobody is logged in.
     */
    String getSid();

    String getEcode();

    String getUserId();
}
