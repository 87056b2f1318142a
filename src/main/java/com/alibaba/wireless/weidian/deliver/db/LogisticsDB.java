/*
 * Schema for the logistics company table: its name, the SQL to create and drop it, and each
 * column's name paired with its zero-based position. The positions follow the column order in the
 * create statement, so cursors can be read by index.
 */
package com.alibaba.wireless.weidian.deliver.db;

import android.provider.BaseColumns;

/**
 * 物流DB
 */
public class LogisticsDB {

    public static final String TABLE_NAME = "ali_mobile_logistics";

    /**
     * "if not exists" makes this safe to run repeatedly; LogisticsTableDefinition.onUpgrade relies
     * on that.
     */
    public static final String CREATE_TB_LOGISTICS = "create table if not exists " + TABLE_NAME + " ("
            + BaseColumns._ID + " integer primary key autoincrement, "
            + LogisticsCols.COL_LOGISTICS_ID + " text not null, "
            + LogisticsCols.COL_LOGISTICS_NAME + " text, "
            + LogisticsCols.COL_LOGISTICS_PINYIN + " text, "
            + LogisticsCols.COL_LOGISTICS_SORTKEY + " text, "
            + LogisticsCols.COL_LOGISTICS_SEARCH_COUNT + " long);";

    public static final String DROP_TB_LOGISTICS = " DROP TABLE IF EXISTS " + TABLE_NAME;

    public final class LogisticsCols implements BaseColumns {

        /**
         * The I_* indices are valid only for queries that return every column in table order, that
         * is, with a null projection.
         */
        public static final int I_ID = 0;

        public static final String COL_LOGISTICS_ID = "logistics_id";
        public static final int I_LOGISTICS_ID = 1;

        public static final String COL_LOGISTICS_NAME = "logistics_name";
        public static final int I_LOGISTICS_NAME = 2;

        public static final String COL_LOGISTICS_PINYIN = "logistics_pinyin";
        public static final int I_LOGISTICS_PINYIN = 3;

        public static final String COL_LOGISTICS_SORTKEY = "logistics_sort_key";
        public static final int I_LOGISTICS_SORTKEY = 4;

        public static final String COL_LOGISTICS_SEARCH_COUNT = "logistics_search_count";
        public static final int I_LOGISTICS_SEARCH_COUNT = 5;
    }

}
