/*
 * Creates a table on demand inside the app's own content provider database. checkTableCreated gets
 * the provider through a ContentProviderClient, opens its writable SQLite database and asks
 * isTableExist; only when the table is absent does it run the supplied CREATE statement.
 */
package com.alibaba.wireless.weidian.common.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DB相关的util
 *
 */
public class DBUtil {
	
	/**
	 * 检测表是否建立
	 * 
	 * @param cr
	 * @param tableName 待查找的表
	 * @param createTableSql 如果表不存在将会执行的建表语句
	 */
	public static synchronized void checkTableCreated(ContentResolver cr, String tableName, String createTableSql) {
		// A null client means no provider matches the authority, and the method then does nothing.
		ContentProviderClient client = cr.acquireContentProviderClient(WeidianDBDef.DB_PROVIDER_AUTHORITY);
		if (client != null) {
			try {
				WeidianDBProvider localProvider = (WeidianDBProvider) client.getLocalContentProvider();
				SQLiteDatabase db = localProvider.getmDbHelper().getWritableDatabase();
				if(!isTableExist(db, tableName)){
					db.execSQL(createTableSql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Releasing in finally frees the client whether the lookup and creation succeeded
				// or threw.
				client.release();
			}
		}

	}
	
	public static boolean isTableExist(SQLiteDatabase db, String tableName){
		// sqlite_master lists schema objects, so an existing table gives count 1 (true) and a
		// missing one gives 0 (false).
		String sql = "select count(*) from sqlite_master where type='table' and name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tableName) });
		int count = 0;
		if(cursor != null && cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return count==1;
	}

}
