/*
 * Stand-in for the code-scanning SDK's MaType (outside code, not served): the kinds of code a
 * scan can give.
 */
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, EXPRESS, GEN3, TB_ANTI_FAKE
}
