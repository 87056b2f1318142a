/*
 * Anything that renders itself as log text: fields, slots and records.
 */
package com.alipay.android.app.statistic.formatter;

public interface ILogFormatter {
    String format();
}
