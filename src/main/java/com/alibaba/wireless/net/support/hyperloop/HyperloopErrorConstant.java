package com.alibaba.wireless.net.support.hyperloop;

/**
 * Status codes of the hyperloop response header.
 */
public class HyperloopErrorConstant {
    public static final int SUCCESS = 200;

    public static boolean isSuccess(Integer statusCode) {
        // A null status code counts as failure and is never unboxed.
        return statusCode != null && statusCode == SUCCESS;
    }
}
