package com.alipay.android.app.pay;

/**
 * The result a web (wap) payment page reports, read by the waiting trade once the page closes.
 */
public class Result {
    private static String sH5Result;

    public static synchronized void setH5Result(String resultCode) {
        sH5Result = resultCode;
    }

    /**
     * The page's code as a trade result; cancelled when the page reported nothing.
     */
    public static synchronized String getH5Result() {
        // Reading clears the stored code, so each page result reaches one trade only; a second
        // read gives cancelled.
        String code = sH5Result;
        sH5Result = null;
        if (code == null) {
            return ResultStatus.CANCELED.result("");
        }
        // Only the status comes from the page; memo and result stay empty.
        return ResultStatus.format(code, "", "");
    }
}
