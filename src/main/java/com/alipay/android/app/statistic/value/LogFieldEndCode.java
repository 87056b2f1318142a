package com.alipay.android.app.statistic.value;

/**
 * How a trade's window ended, recorded with its log.
 */
public class LogFieldEndCode {
    /**
     * Plain int constants, inlined into callers at compile time.
     */
    public static final int LOGFIELD_ENDCODE_USEREXIT = 1;
    public static final int LOGFIELD_ENDCODE_NETERROR_RPC = 2;
    public static final int LOGFIELD_ENDCODE_APPERROR_COMMON = 3;
}
