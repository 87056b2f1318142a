/*
 * Generic content provider that maps each URI's first path segment to a table of one SQLite
 * database, and delegates schema creation and upgrades to the TableDefinitions registered under
 * the DBDef's authority. Queries register their URI for change notifications, and inserts, updates
 * and deletes notify that URI, so observers of a table's URI can refresh. Subclasses supply only
 * getDBDef.
 */
package com.alibaba.wireless.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content provider over one app database (named by the subclass's DBDef); the first path segment
 * of a URI names the table: content://AUTHORITY/TABLE.
 */
public abstract class DBProvider extends ContentProvider {

    /**
     * Fixed authority and base URI string; onCreate uses the DBDef's authority instead when it
     * picks tables.
     */
    public static final String DB_PROVIDER_AUTHORITY = "com.alibaba.wireless.weidian.common.db.DBProvider";
    public static final String DB_PROVIDER = "content://" + DB_PROVIDER_AUTHORITY;

    private SQLiteOpenHelper mDbHelper;

    public abstract DBDef getDBDef();

    public SQLiteOpenHelper getmDbHelper() {
        return mDbHelper;
    }

    @Override
    public boolean onCreate() {
        final DBDef def = getDBDef();
        // The helper does not open the database here: its onCreate or onUpgrade runs on the first
        // getReadableDatabase or getWritableDatabase call.
        mDbHelper = new SQLiteOpenHelper(getContext(), def.getDB_NAME(), null, def.getDB_VERSION()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are looked up when the database is first created, so only
                // TableDefinitions whose authority was set by then get created.
                for (TableDefinition table : TableDefinition.getTables(def.getDB_PROVIDER_AUTHORITY())) {
                    table.onCreate(db);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (TableDefinition table : TableDefinition.getTables(def.getDB_PROVIDER_AUTHORITY())) {
                    table.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mDbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor learns of later notifyChange calls on this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDbHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLite's insert returns -1 on failure; then no change is announced and null is returned.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared for any URI.
        return null;
    }
}
