/*
 * Collects the terminal id, the stored device id and the IMEI for the "ids" field; each is set
 * separately and they are formatted in that order.
 */
package com.alipay.android.app.statistic.logfield;

public class LogFieldIds extends LogField {
    private String mTid;
    private String mUtdid;
    private String mImei;

    public LogFieldIds() {
        super("ids");
    }

    public void setTid(String tid) {
        mTid = tid;
    }

    public void setUtdid(String utdid) {
        mUtdid = utdid;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    @Override
    public String format() {
        return format(mTid, mUtdid, mImei);
    }

    @Override
    public String getDefault() {
        // Three, one per formatted value.
        return getDefault(3);
    }
}
