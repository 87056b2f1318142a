/*
 * Base for a record's slots. The tag places the slot in LogRecord's tag order, and subclasses
 * decide how many fields a slot keeps and wrap their text in the container delimiters.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.formatter.ILogFormatter;
import com.alipay.android.app.statistic.logfield.LogField;

/**
 * One slot of a record, by tag; formatted between the container delimiters.
 */
public abstract class AbstractLogFieldContainer implements ILogFormatter {
    protected final int tag;
    protected String defaultContainerStart = StatisticConstants.CONTAINER_START[0];
    protected String defaultContainerEnd = StatisticConstants.CONTAINER_END[0];

    protected AbstractLogFieldContainer(int tag) {
        this.tag = tag;
    }

    public abstract void putField(LogField field);

    /**
     * An empty slot.
     */
    public String getDefault() {
        // With the default delimiters this is "()".
        return defaultContainerStart + defaultContainerEnd;
    }
}
