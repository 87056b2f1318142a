/*
 * Keeps string values per product and key in two layers: a process-wide in-memory map for entries
 * stored without an expiry, and an SQLite table for entries that expire after a number of seconds.
 * Every read, write and removal first makes sure the product has its own inner map, then checks or
 * clears that map before it touches the database. Database rows carry an absolute expiry time in
 * milliseconds, and get deletes a row it finds past that time instead of returning it. The
 * constructor opens the database once so the table exists before any other call, and each
 * operation opens and closes its own database handle.
 */
package com.alibaba.wireless.windvane.forwing.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Serves as both the Storage implementation and its own SQLiteOpenHelper, so the database file
 * takes the table's name and schema creation lives in onCreate.
 */
public class StorageImpl extends SQLiteOpenHelper implements Storage {
    private static final String CACHE_TABLE_NAME = "cache_db";

    /**
     * Selects by key and product together; the UNIQUE(product, key) constraint means at most one
     * row can match.
     */
    private static final String GET_VALUE_SQL = "SELECT value, expire FROM " + CACHE_TABLE_NAME + " WHERE key=? AND product=?";

    /**
     * expire is stored as TEXT and parsed with Long.parseLong on read, so it must be written as a
     * decimal millisecond count.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + CACHE_TABLE_NAME + " (product TEXT, key TEXT, value TEXT, expire TEXT, UNIQUE(product, key))";

    /**
     * Static, so every StorageImpl instance in the process shares the same memory entries; the
     * outer key is the product name and the inner map goes from key to value. Nothing here is
     * persisted, so memory-only entries are lost when the process ends.
     */
    private static final ConcurrentMap<String, ConcurrentMap<String, String>> PRD_MEM_CACHE_DB = new ConcurrentHashMap<String, ConcurrentMap<String, String>>();

    /**
     * Opening a writable handle makes SQLiteOpenHelper create the file and run onCreate on first
     * use; the handle is closed straight away.
     */
    public void init(){

        SQLiteDatabase sqliteDB = null;
        try{
            sqliteDB = getWritableDatabase();
        }finally {
            IOUtils.closeQuietly(sqliteDB);
        }
    }

    @Override
    public String get(String prdName, String key) {
        // A null or empty product or key is logged and falls through to the final return null.
        if(prdName == null || prdName.length() == 0 || key == null || key.length() == 0){
            Log.e("StorageImpl", "Argument is wrong!");
        }else{
            if(!PRD_MEM_CACHE_DB.containsKey(prdName)){
                PRD_MEM_CACHE_DB.put(prdName, new ConcurrentHashMap<String, String>());
            }
            ConcurrentMap<String, String> memCacheDB = PRD_MEM_CACHE_DB.get(prdName);
            // A memory hit wins over the database; put and putWithCheck drop the memory copy when
            // they write a row, so a key is not meant to live in both layers.
            if(memCacheDB.containsKey(key)){
                return memCacheDB.get(key);
            }else{
                boolean needDelete = false;
                SQLiteDatabase sqliteDB = null;
                Cursor cursor = null;
                try {
                    String value = null;
                    sqliteDB = getReadableDatabase();
                    cursor = sqliteDB.rawQuery(GET_VALUE_SQL, new String[]{key, prdName});

                    // Only the first row is read; if there is none, the method ends with null.
                    if(cursor.moveToNext()){
                        int valueIndex = cursor.getColumnIndex("value");
                        value = cursor.getString(valueIndex);

                        int expireIndex = cursor.getColumnIndex("expire");
                        String expireStr = cursor.getString(expireIndex);
                        // A non-numeric expire string throws here, is caught below, and the call
                        // returns null without deleting the row.
                        long expire = Long.parseLong(expireStr);

                        // Example: a row stored at time T with expire 60 holds T + 60000; a read
                        // at T + 60000 or later marks it for deletion and returns null.
                        if(System.currentTimeMillis() >= expire){
                            needDelete = true;
                        }else{
                            return value;
                        }
                    }
                }catch (Exception e){
                    Log.e("StorageImpl", "Fail to remove key: " + key, e);
                }finally {
                    IOUtils.closeQuietly(cursor);
                    IOUtils.closeQuietly(sqliteDB);
                }
                if(needDelete){
                    // the read handle is closed above, so open a fresh one for the delete
                    sqliteDB = null;
                    try {
                        sqliteDB = getWritableDatabase();
                        // The expired row is removed and the method still returns null.
                        sqliteDB.delete(CACHE_TABLE_NAME, "key = ? and product = ?", new String[]{key, prdName});
                    }catch (Exception e){
                        Log.e("StorageImpl", "Fail to delete key: " + key, e);
                    }finally {
                        IOUtils.closeQuietly(sqliteDB);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean put(String prdName, String key, String value, long expire) {
        // expire is in seconds and capped at 60*60*24*365 = 31,536,000, one year; a larger value,
        // a null value, or an empty product or key returns false.
        if(prdName == null || prdName.length() == 0 || key == null || key.length() == 0 || value == null || expire > 60 * 60 * 24 * 365){
            Log.e("StorageImpl", "Argument is wrong!");
        }else{
            if(!PRD_MEM_CACHE_DB.containsKey(prdName)){
                PRD_MEM_CACHE_DB.put(prdName, new ConcurrentHashMap<String, String>());
            }
            ConcurrentMap<String, String> memCacheDB = PRD_MEM_CACHE_DB.get(prdName);
            // A zero or negative expire means memory-only: the value is never written to the
            // database.
            if(expire <= 0){
                memCacheDB.put(key, value);
                return true;
            }else{
                //如果内存存在第一先删除
                memCacheDB.remove(key);
                SQLiteDatabase sqliteDB = null;
                ContentValues vals = new ContentValues();
                vals.put("product", prdName);
                vals.put("key", key);
                vals.put("value", value);
                // Seconds become an absolute time: with expire 3600 the stored text is now +
                // 3,600,000 ms.
                vals.put("expire", Long.toString(System.currentTimeMillis() + 1000 * expire));
                try {
                    sqliteDB = getWritableDatabase();
                    // CONFLICT_REPLACE overwrites any row for the same product and key, so put
                    // acts as an upsert; -1 from the insert means failure.
                    return sqliteDB.insertWithOnConflict(CACHE_TABLE_NAME, null, vals, SQLiteDatabase.CONFLICT_REPLACE) != -1;
                }catch (Exception e){
                    Log.e("StorageImpl", "Fail to put { key: " + key + ", value: " + value +"}", e);
                }finally {
                    IOUtils.closeQuietly(sqliteDB);
                }
            }

        }
        return false;
    }

    /**
     * Compare-and-set: with oldValue null it writes only if the key is absent, otherwise only if
     * the current value equals oldValue, and it returns true only when the write happened.
     */
    @Override
    public boolean putWithCheck(String prdName, String key, String oldValue, String newValue, long expire) {
        if(prdName == null || prdName.length() == 0 || key == null || key.length() == 0 || newValue == null || expire > 60 * 60 * 24 * 365){
            Log.e("StorageImpl", "Argument is wrong!");
        }else {
            if(!PRD_MEM_CACHE_DB.containsKey(prdName)){
                PRD_MEM_CACHE_DB.put(prdName, new ConcurrentHashMap<String, String>());
                // A product seen for the first time has no memory entries, so an expected old
                // value cannot match a memory-only entry.
                if(oldValue != null && expire <= 0){
                    return false;
                }
            }
            ConcurrentMap<String, String> memCacheDB = PRD_MEM_CACHE_DB.get(prdName);
            if(expire <= 0){
                if(oldValue == null){
                    // putIfAbsent returns null only when no value existed, so true means this call
                    // created the entry.
                    return memCacheDB.putIfAbsent(key, newValue) == null;
                }else{
                    // replace succeeds only when the current memory value equals oldValue.
                    return memCacheDB.replace(key, oldValue, newValue);
                }
            }else{
                //如果内存存在第一先删除
                memCacheDB.remove(key);
                SQLiteDatabase sqliteDB = null;
                ContentValues vals = new ContentValues();
                vals.put("value", newValue);
                vals.put("expire", Long.toString(System.currentTimeMillis() + 1000 * expire));
                if(oldValue == null){
                    vals.put("product", prdName);
                    vals.put("key", key);
                    try {
                        sqliteDB = getWritableDatabase();
                        // insertOrThrow raises on the UNIQUE(product, key) constraint when a row
                        // already exists, even an expired one, and the catch turns that into
                        // false.
                        return sqliteDB.insertOrThrow(CACHE_TABLE_NAME, null, vals) != -1;
                    } catch (Exception e) {
                        Log.e("StorageImpl", "Fail to put { key: '" + key + "', newValue: '" + newValue + "'}", e);
                    }
                    finally {
                        IOUtils.closeQuietly(sqliteDB);
                    }
                }else{
                    try {
                        sqliteDB = getWritableDatabase();
                        // Matching on value makes the update conditional; exactly one changed row
                        // gives true, and a row whose value differs gives 0 and false.
                        return sqliteDB.update(CACHE_TABLE_NAME, vals, "key = ? and value = ? and product = ?", new String[]{key, oldValue, prdName}) == 1;
                    } catch (Exception e) {
                        Log.e("StorageImpl", "Fail to put { key: '" + key + "', oldValue: '" + oldValue + "', newValue: '" + newValue + "'}", e);
                    }finally {
                        IOUtils.closeQuietly(sqliteDB);
                    }
                }

            }
        }
        return false;
    }

    @Override
    public boolean remove(String prdName, String key) {
        if(prdName == null || prdName.length() == 0 || key == null || key.length() == 0){
            Log.e("StorageImpl", "Argument is wrong!");
        }else{
            if(!PRD_MEM_CACHE_DB.containsKey(prdName)){
                PRD_MEM_CACHE_DB.put(prdName, new ConcurrentHashMap<String, String>());
            }
            ConcurrentMap<String, String> memCacheDB = PRD_MEM_CACHE_DB.get(prdName);
            // The memory copy is dropped first, then the database row; deleting zero rows still
            // returns true.
            if(memCacheDB.containsKey(key)){
                memCacheDB.remove(key);
            }
            SQLiteDatabase sqliteDB = null;
            try{
                sqliteDB = getWritableDatabase();
                sqliteDB.delete(CACHE_TABLE_NAME, "key = ? and product = ?", new String[]{key, prdName});
                return true;
            }catch (Exception e){
                Log.e("StorageImpl", "Fail to remove key: " + key, e);
            }finally {
                IOUtils.closeQuietly(sqliteDB);
            }
        }
        return false;
    }

    @Override
    public boolean removeWithCheck(String prdName, String key, String oldValue) {
        if(prdName == null || prdName.length() == 0 || key == null || key.length() == 0 || oldValue == null){
            Log.e("StorageImpl", "Argument is wrong!");
        }else{
            if(!PRD_MEM_CACHE_DB.containsKey(prdName)){
                PRD_MEM_CACHE_DB.put(prdName, new ConcurrentHashMap<String, String>());
            }
            ConcurrentMap<String, String> memCacheDB = PRD_MEM_CACHE_DB.get(prdName);
            // A key held in memory with a different value fails at once without touching the
            // database; a matching one is removed and removal continues in the database.
            if(memCacheDB.containsKey(key)){
                boolean removeResult = memCacheDB.remove(key, oldValue);
                if(!removeResult){
                    return false;
                }
            }
            SQLiteDatabase sqliteDB = null;
            Cursor c = null;
            try {
                sqliteDB = getWritableDatabase();
                // Deletes only when the stored value equals oldValue.
                int deleteResult = sqliteDB.delete(CACHE_TABLE_NAME, "key = ? and value = ? and product = ?", new String[]{key, oldValue, prdName});
                if(deleteResult == 1){
                    return true;
                }else{
                    // Zero deleted rows are told apart here: a remaining row means the value
                    // differed, so false; no row at all counts as already removed, so true.
                    c = sqliteDB.rawQuery("select 1 from cache_db where key = ? and product = ?", new String[]{key, prdName});
                    boolean hasNext = c.moveToNext();
                    if(hasNext){
                        return false;
                    }else{
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("StorageImpl", "Fail to remove key: " + key, e);
            }finally {
                IOUtils.closeQuietly(c);
                IOUtils.closeQuietly(sqliteDB);
            }
        }
        return false;
    }

    public StorageImpl() {
        // The database name equals the table name, the schema version is 2, and a corruption
        // handler with an empty body replaces the default one.
        super(AppUtil.getApplication(), CACHE_TABLE_NAME, null, 2, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {

            }
        });
        // init runs inside the constructor, so the table exists before the first get or put.
        init();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
