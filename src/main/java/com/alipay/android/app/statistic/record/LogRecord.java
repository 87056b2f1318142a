package com.alipay.android.app.statistic.record;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.container.AbstractLogFieldContainer;
import com.alipay.android.app.statistic.container.LogArrayFieldContainer;
import com.alipay.android.app.statistic.container.LogFieldContainer;
import com.alipay.android.app.statistic.formatter.ILogFormatter;
import com.alipay.android.app.statistic.logfield.LogField;

import java.util.Map;
import java.util.TreeMap;

/**
 * A log record: its slots in tag order, [(slot0),(slot1),...].
 */
public abstract class LogRecord implements ILogFormatter {
    /**
     * A TreeMap sorts slots by tag, so format writes them in tag order whatever order fields
     * arrive in.
     */
    private final Map<Integer, AbstractLogFieldContainer> containers = new TreeMap<Integer, AbstractLogFieldContainer>();

    public abstract void putField(LogField logField);

    /**
     * Puts the field into the slot at tag, made for fields like it (a list when they support
     * arrays); reset first drops what the slot held.
     */
    protected synchronized void putField(int tag, boolean reset, LogField logField) {
        AbstractLogFieldContainer container = containers.get(tag);
        // The slot kind follows the field that creates it; later fields reuse that slot until a
        // reset.
        if (reset || container == null) {
            container = logField.isSupportArray() ? new LogArrayFieldContainer(tag) : new LogFieldContainer(tag);
            containers.put(tag, container);
        }
        container.putField(logField);
    }

    /**
     * Adds the field to the slot at tag; in a one-field slot it replaces the one there.
     */
    protected void putField(int tag, LogField logField) {
        putField(tag, false, logField);
    }

    /**
     * Synchronized like putField, so formatting never sees a slot half replaced.
     */
    @Override
    public synchronized String format() {
        StringBuilder builder = new StringBuilder(StatisticConstants.RECORD_START[0]);
        boolean first = true;
        // A tag that was never put writes nothing, not even "()". E.g. slots at tags 1 and 3 give
        // [(a),(c)].
        for (AbstractLogFieldContainer container : containers.values()) {
            if (!first) {
                builder.append(StatisticConstants.CONTAINER_SEPARATOR[0]);
            }
            builder.append(container.format());
            first = false;
        }
        return builder.append(StatisticConstants.RECORD_END[0]).toString();
    }
}
