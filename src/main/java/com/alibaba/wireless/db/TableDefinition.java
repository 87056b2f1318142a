/*
 * Base for table schemas kept in one static registry shared across the process. A definition joins
 * the registry when setmProviderAuthority is called, and DBProvider pulls the definitions matching
 * its authority to create or upgrade its database.
 */
package com.alibaba.wireless.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of the database behind a provider authority: setting the authority registers the table,
 * so that provider creates and upgrades it with its database.
 */
public abstract class TableDefinition {
    /**
     * Process-wide and never pruned; each access locks on the list itself.
     */
    private static final List<TableDefinition> TABLES = new ArrayList<TableDefinition>();

    private String mTableName;
    private String mProviderAuthority;

    public String getmTableName() {
        return mTableName;
    }

    public void setmTableName(String tableName) {
        mTableName = tableName;
    }

    public String getmProviderAuthority() {
        return mProviderAuthority;
    }

    public void setmProviderAuthority(String authority) {
        mProviderAuthority = authority;
        synchronized (TABLES) {
            // contains uses equals, identity by default, so setting the authority again adds no
            // duplicate, and the same entry simply carries the new authority.
            if (!TABLES.contains(this)) {
                TABLES.add(this);
            }
        }
    }

    static List<TableDefinition> getTables(String authority) {
        List<TableDefinition> result = new ArrayList<TableDefinition>();
        synchronized (TABLES) {
            for (TableDefinition table : TABLES) {
                // Authorities compare with case-sensitive equals; if a table was registered with a
                // null authority, this comparison throws NullPointerException.
                if (table.mProviderAuthority.equals(authority)) {
                    result.add(table);
                }
            }
        }
        return result;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
