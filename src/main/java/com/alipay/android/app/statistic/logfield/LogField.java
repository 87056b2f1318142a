/*
 * Base for one log field. It holds an id, a "-" placeholder value and a field separator.
 * Subclasses implement format() and getDefault(), usually by calling format(String...) and
 * getDefault(int). filter() rewrites reserved delimiter strings in free text so that values cannot
 * break the record structure. order() defaults to 0; a container sorts fields by it.
 */
package com.alipay.android.app.statistic.logfield;

import android.text.TextUtils;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.formatter.ILogFormatter;

/**
 * <p/>
 * 功能：日志的字段的值封装 和格式化
 * 以及过滤
 */
public abstract class LogField implements ILogFormatter {

    protected boolean isSupportArray = false; // 是否支持数组
    protected String fieldSeparator = StatisticConstants.FIELD_SEPARATOR[0]; // 分隔符
    protected String fieldValue = "-"; // 默认占位数值
    protected String id; // 标志

    protected LogField(String id) {
        this.id = id;
    }

    public boolean isSupportArray() {
        return isSupportArray;
    }

    public int order() {
        return 0;
    }

    public String getId() {
        return id;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise each constant pair swaps its [0] form
     * for its [1] form. The swaps run in the fixed sequence shown, so a later swap also sees text
     * produced by an earlier one.
     */
    public String filter(String source) {

        if (TextUtils.isEmpty(source))
            return source;

        String result = source.replace(StatisticConstants.RECORD_START[0], StatisticConstants.RECORD_START[1])
                .replace(StatisticConstants.RECORD_END[0], StatisticConstants.RECORD_END[1])
                .replace(StatisticConstants.CONTAINER_START[0], StatisticConstants.CONTAINER_START[1])
                .replace(StatisticConstants.CONTAINER_END[0], StatisticConstants.CONTAINER_END[1])
                .replace(StatisticConstants.CONTAINER_SEPARATOR[0], StatisticConstants.CONTAINER_SEPARATOR[1])
                .replace(StatisticConstants.CONTAINER_ARRAY_SEPARATOR[0], StatisticConstants.CONTAINER_ARRAY_SEPARATOR[1])
                .replace(StatisticConstants.FIELD_SEPARATOR[0], StatisticConstants.FIELD_SEPARATOR[1])
                .replace(StatisticConstants.FIELD_SEPARATOR_ARRAY[0], StatisticConstants.FIELD_SEPARATOR_ARRAY[1]);
        return result;
    }

    /**
     * <p/>
     * 功能：默认值
     *
     * @return
     */
    public abstract String getDefault();

    /**
     * <p/>
     * 功能：获得 field 默认值
     *
     * @param fieldSize
     * @return
     */
    protected String getDefault(int fieldSize) {
        // A zero or negative size returns null rather than an empty string.
        if (fieldSize <= 0)
            return null;
        // Builds fieldSize copies of the placeholder joined by the separator; for example, a size
        // of 3 gives "-", separator, "-", separator, "-".
        StringBuilder builder = new StringBuilder(fieldValue);
        for (int i = 0; i < fieldSize - 1; i++) {
            builder.append(fieldSeparator).append(fieldValue);
        }
        return builder.toString();
    }

    /**
     * <p/>
     * 功能：格式化
     *
     * @return
     */
    @Override
    public abstract String format();

    /**
     * <p/>
     * 功能：整理
     *
     * @param fields
     * @return
     */
    protected String format(String... fields) {

        String result = null;
        if (fields == null || fields.length == 0)
            return result;
        // The first value gets only the placeholder substitution. Every later value is also passed
        // through filter. For example, ("a", "", "b") gives "a", separator, "-", separator, "b".
        StringBuilder builder = new StringBuilder(getValue(fields[0]));
        for (int i = 1; i < fields.length; i++) {
            builder.append(fieldSeparator);
            builder.append(filter(getValue(fields[i])));
        }
        result = builder.toString();
        return result;
    }

    /**
     * <p/>
     * 功能：获得字段
     *
     * @param value
     * @return
     */
    protected String getValue(String value) {
        String result;
        // Null or empty values become the "-" placeholder so that every position in the output is
        // filled.
        result = TextUtils.isEmpty(value) ? fieldValue : value;
        return result;
    }

}
