/*
 * Plain holder of a database's name, schema version and provider strings, which DBProvider reads
 * when it builds its SQLiteOpenHelper.
 */
package com.alibaba.wireless.db;

/**
 * Name, version and provider authority of an app database.
 */
public class DBDef {
    private String DB_NAME;
    /**
     * Defaults to 1; raising it makes SQLiteOpenHelper run every registered table's onUpgrade on
     * the next open.
     */
    private int DB_VERSION = 1;
    private String DB_PROVIDER;
    /**
     * Selects the registered TableDefinitions that DBProvider creates and upgrades; it must equal
     * their authority exactly.
     */
    private String DB_PROVIDER_AUTHORITY;

    public String getDB_NAME() {
        return DB_NAME;
    }

    public void setDB_NAME(String name) {
        DB_NAME = name;
    }

    public int getDB_VERSION() {
        return DB_VERSION;
    }

    public void setDB_VERSION(int version) {
        DB_VERSION = version;
    }

    public String getDB_PROVIDER() {
        return DB_PROVIDER;
    }

    public void setDB_PROVIDER(String provider) {
        DB_PROVIDER = provider;
    }

    public String getDB_PROVIDER_AUTHORITY() {
        return DB_PROVIDER_AUTHORITY;
    }

    public void setDB_PROVIDER_AUTHORITY(String authority) {
        DB_PROVIDER_AUTHORITY = authority;
    }
}
