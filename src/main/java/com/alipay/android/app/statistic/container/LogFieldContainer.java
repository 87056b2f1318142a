/*
 * Keeps only the latest field put in the slot and formats it inside the delimiters.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.logfield.LogField;

/**
 * A slot holding one field; a later put replaces it.
 */
public class LogFieldContainer extends AbstractLogFieldContainer {
    private LogField logField;

    public LogFieldContainer(int tag) {
        super(tag);
    }

    @Override
    public void putField(LogField field) {
        logField = field;
    }

    @Override
    public String format() {
        // Before any put this is "()"; after one, it is the field's text inside the parentheses.
        return logField == null ? getDefault() : defaultContainerStart + logField.format() + defaultContainerEnd;
    }
}
