/*
 * Builds the "trade" field from an order string parsed into key-value pairs, taking its trade
 * number, partner and business type. The process start time is set separately.
 */
package com.alipay.android.app.statistic.logfield;

import com.alipay.android.app.logic.util.ExternalinfoUtil;

import java.util.Map;

/**
 * The trade a record belongs to, from its order string.
 */
public class LogFieldTrade extends LogField {
    private String mTradeNo;
    private String mPartner;
    private String mBizType;
    private long mProcessTime;

    public LogFieldTrade() {
        super("trade");
    }

    public static LogFieldTrade analysis(String externalInfo) {
        LogFieldTrade field = new LogFieldTrade();
        Map<String, String> map = ExternalinfoUtil.parseExternalInfoToMap(externalInfo);
        // Map.get gives null for any key the order string lacks.
        field.mTradeNo = map.get("out_trade_no");
        field.mPartner = map.get("partner");
        field.mBizType = map.get("biz_type");
        return field;
    }

    /**
     * When the cashier's process started.
     */
    public void setProcessTime(long processTime) {
        mProcessTime = processTime;
    }

    @Override
    public String format() {
        // Zero means the time was never set, so it is passed as null, like a missing order value.
        return format(mTradeNo, mPartner, mBizType, mProcessTime == 0 ? null : String.valueOf(mProcessTime));
    }

    @Override
    public String getDefault() {
        return getDefault(4);
    }
}
