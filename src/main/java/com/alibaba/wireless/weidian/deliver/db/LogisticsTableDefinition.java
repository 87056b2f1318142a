/*
 * Singleton that describes the logistics table to the shared TableDefinition framework. It gives
 * the table name and the same provider authority that LogisticsDao acquires, and it runs the
 * create statement on both creation and upgrade.
 */
package com.alibaba.wireless.weidian.deliver.db;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.wireless.db.TableDefinition;

public class LogisticsTableDefinition extends TableDefinition {

    private static final LogisticsTableDefinition INSTANCE = new LogisticsTableDefinition();

    public static LogisticsTableDefinition getInstance(){
        return INSTANCE;
    }

    private LogisticsTableDefinition(){
        this.setmTableName(LogisticsDB.TABLE_NAME);
        this.setmProviderAuthority("com.alibaba.wireless.weidian.common.db.DBProvider");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LogisticsDB.CREATE_TB_LOGISTICS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The "if not exists" statement leaves an existing table and its rows as they are, so an
        // upgrade changes no columns.
        db.execSQL(LogisticsDB.CREATE_TB_LOGISTICS);
    }
}
