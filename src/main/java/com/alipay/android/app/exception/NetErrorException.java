package com.alipay.android.app.exception;

/**
 * A request to the trade gateway failed; the code is shown after the message.
 */
public class NetErrorException extends Exception {
    private final int mErrorCode;

    public NetErrorException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
