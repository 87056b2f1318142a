/*
 * Stand-in for the open security guard SDK's signature component (outside code, not served).
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecException;

public interface ISecureSignatureComponent {
    String getSafeCookie(String text, String appKey, String authCode) throws SecException;
}
