/*
 * Collects log fields into a list and renders them as one container string. format() sorts the
 * fields by order(), joins their formatted text with the item separator and wraps the result in
 * the container start and end markers. A container that never received a field yields getDefault()
 * instead.
 */
package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.logfield.LogField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p/>
 * 功能：解决日志的分隔符号和格式。可重写
 */
public class LogArrayFieldContainer extends AbstractLogFieldContainer {
    protected List<LogField> logFields;

    protected String defaultItemSeparator = StatisticConstants.CONTAINER_ARRAY_SEPARATOR[0];

    public LogArrayFieldContainer(int tag) {
        super(tag);
    }

    @Override
    public String format() {

        String result = "";
        // The list stays null until the first putField call, so a null list and an empty list both
        // fall back to the default.
        if (logFields == null || logFields.size() == 0) {

            result = getDefault();
        } else {
            // Sorts in place by ascending order(), so the stored list keeps the new order after
            // format returns.
            Collections.sort(logFields, new Comparator<LogField>() {
                @Override
                public int compare(LogField o1, LogField o2) {
                    return o1.order() - o2.order();
                }
            });

            StringBuilder builder = new StringBuilder();
            builder.append(defaultContainerStart);

            // Stops before the last field, which is appended after the loop with no trailing
            // separator. Any earlier field whose text is only commas and hyphens, such as "-,-,-",
            // is dropped along with its separator. The last field is always kept.
            for (int i = 0; i < logFields.size() - 1; i++) {
                String temp = logFields.get(i).format();
                if (temp.replace(",", "").replace("-", "").length() == 0)
                    continue;
                builder.append(temp);
                builder.append(defaultItemSeparator);
            }
            builder.append(logFields.get(logFields.size() - 1).format());

            builder.append(defaultContainerEnd);
            result = builder.toString();
        }
        return result;
    }

    @Override
    public void putField(LogField field) {

        // Created lazily; duplicates are kept, since fields are only ever added.
        if (logFields == null)
            logFields = new ArrayList<LogField>();
        logFields.add(field);
    }

}
