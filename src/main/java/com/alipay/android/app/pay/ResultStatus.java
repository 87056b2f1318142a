/*
 * Pairs each end state with a numeric code and a user-facing memo, and builds the string the
 * caller parses. result() fills in this state's own code and memo, while format() takes any code,
 * as web-page results need.
 */
package com.alipay.android.app.pay;

/**
 * End states of a trade as handed back to the caller: resultStatus={code};memo={...};result={...}.
 */
public enum ResultStatus {
    SUCCEEDED(9000, "处理成功"),
    FAILED(4000, "支付未完成"),
    CANCELED(6001, "用户中途取消"),
    NETWORK_ERROR(6002, "网络连接出错"),
    PAY_NETWORK_ERROR(6004, "支付结果未知，请查询订单状态");

    private final int mStatus;
    private final String mMemo;

    ResultStatus(int status, String memo) {
        mStatus = status;
        mMemo = memo;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMemo() {
        return mMemo;
    }

    public String result(String result) {
        return format(String.valueOf(mStatus), mMemo, result);
    }

    public static String format(String status, String memo, String result) {
        // A null result becomes empty: CANCELED.result(null) yields
        // resultStatus={6001};memo={用户中途取消};result={}.
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + (result == null ? "" : result) + "}";
    }
}
