/*
 * Stand-in for the hardware pay service's operations (outside code): query asks whether the
 * bracelet may pay.
 */
package com.alipay.android.app.hardwarepay.base;

public enum PayOptEnum {
    query
}
