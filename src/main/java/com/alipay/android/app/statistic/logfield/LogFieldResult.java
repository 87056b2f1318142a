package com.alipay.android.app.statistic.logfield;

import com.alipay.android.app.statistic.StatisticManager;

/**
 * How the trade ended: its result code, the last page shown and the end code.
 */
public class LogFieldResult extends LogField {
    private String mResult;
    private String mLastPage;

    public LogFieldResult() {
        super("result");
    }

    public void setResult(String result) {
        mResult = result;
    }

    public void setLastPage(String lastPage) {
        mLastPage = lastPage;
    }

    @Override
    public String format() {
        // The end code is written only once a result is set; until then both stay null.
        return format(mResult, mLastPage, mResult == null ? null : String.valueOf(StatisticManager.getLogFieldEndCode()));
    }

    @Override
    public String getDefault() {
        return getDefault(3);
    }
}
