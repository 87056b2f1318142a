package com.alipay.android.app.statistic.constants;

/**
 * The delimiters of a log record, each with the character that replaces it inside a value:
 * [(field,field,...),(item|item),...].
 */
public class StatisticConstants {
    /**
     * Index 0 is the delimiter written; index 1 replaces it inside a value.
     */
    public static final String[] RECORD_START = { "[", "［" };
    public static final String[] RECORD_END = { "]", "］" };
    public static final String[] CONTAINER_START = { "(", "（" };
    public static final String[] CONTAINER_END = { ")", "）" };
    /**
     * Both separators use the comma, so a comma inside a value always becomes the full-width one.
     */
    public static final String[] CONTAINER_SEPARATOR = { ",", "，" };
    public static final String[] CONTAINER_ARRAY_SEPARATOR = { "|", "｜" };
    public static final String[] FIELD_SEPARATOR = { ",", "，" };
    public static final String[] FIELD_SEPARATOR_ARRAY = { "^", "＾" };
}
