/*
 * Creates a SQLite table on demand through the app's own DBProvider. checkTableCreated reaches
 * that provider's database helper through a ContentProviderClient. It runs the given CREATE
 * statement only when isTableExist, which counts matching rows in sqlite_master, reports the table
 * missing.
 */
package com.alibaba.wireless.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {

    public static synchronized void checkTableCreated(ContentResolver cr, String tableName, String createSql) {
        // Nothing happens when no provider answers to this authority.
        ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(DBProvider.DB_PROVIDER_AUTHORITY);
        if (null != contentProviderClient) {
            try {
                //这是个本地provider
                DBProvider localProvider = (DBProvider) contentProviderClient.getLocalContentProvider();
                SQLiteDatabase db = localProvider.getmDbHelper().getWritableDatabase();
                if (!DBUtil.isTableExist(db, tableName)) {
                    // The method is static synchronized, so two callers in this process cannot
                    // both see the table missing and both run createSql.
                    db.execSQL(createSql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The client is released on every path, including failure.
                contentProviderClient.release();
            }
        }
    }

    /**
     * 判断表是否存在
     */
    public static boolean isTableExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (db != null) {
            String sql = "select count(*) from sqlite_master where type='table' and name=?";
            int count = 0;
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(tabName)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Table names are unique in sqlite_master, so count is 0 or 1. A null db also yields
            // false.
            result = (count == 1);
        }
        return result;
    }
}
