/*
 * Stand-in for login4android's LoginEnvType (outside code, not served): the server environment.
 */
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV, PRE, ONLINE
}
