/*
 * Fixed settings for the payment code: a debug switch, cashier and API version strings, and a
 * public key. Static final constants are inlined by callers, so a change needs those callers
 * recompiled.
 */
package com.alipay.android.app.pay;

public class GlobalConstant {
    public static final boolean DEBUG = false;

    public static final String MSP_VERSION = "10.0.0";

    public static final String API_VERSION = "1.0.0";

    /**
     * X.509 public key (base64) the trade gateway's passwords are encrypted with.
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAzwSuHXilkWyL9j7KuaeJia9+stgsnDZv+Ei6FlEw"
            + "RvdDTjcXcQSg9XAJKktIacGpRfix3dD4GmMOhMBBJWApcFpg4WPF0n1PdpswAbcz6NbjSmmtfp2kQmJolh2GC2TAZ2"
            + "X/lMLSnDNwiYy7uoa8WrMGg01ItrLNEKDYbjxiZwIDAQAB";
}
