/*
 * Stand-in for the QQ SDK's IUiListener (other app's SDK, not served): the share result listener.
 */
package com.tencent.tauth;

public interface IUiListener {
}
