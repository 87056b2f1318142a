/*
 * Exercises the database-backed key-value storage, whose entries are scoped by product and carry
 * an expiry. The first test writes through one StorageImpl and also reads through a fresh
 * instance. The second test inserts a row straight into the cache_db table through the helper's
 * own writable database before any get.
 */
package com.alibaba.wireless.windvane.forwing.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageImplTest {

    /** Entries are kept per product; a stored one lasts until its expiry, checked values guard changes. */
    @Test
    public void storesPerProductWithExpiry() throws Exception {
        Storage storage = new StorageImpl();
        storage.get("shop", "k");
        storage.get("trade", "k");

        assertTrue(storage.put("shop", "k", "v1", 60));
        assertTrue(storage.put("shop", "brief", "b", 1));
        assertEquals("v1", storage.get("shop", "k"));
        assertNull(storage.get("trade", "k"));
        // An expiry of 366 days in seconds is refused, while the 60 and 1 second expiries above
        // are accepted.
        assertFalse(storage.put("shop", "k", "v", 60L * 60 * 24 * 366));

        // A checked put succeeds only when the stored value equals the expected one: "other"
        // fails, then "v1" lets "v2" replace it.
        assertFalse(storage.putWithCheck("shop", "k", "other", "v2", 60));
        assertTrue(storage.putWithCheck("shop", "k", "v1", "v2", 60));
        // A fresh instance reads the new value, so entries live in the database and not in the
        // instance.
        assertEquals("v2", new StorageImpl().get("shop", "k"));
        assertFalse(storage.removeWithCheck("shop", "k", "v1"));
        assertTrue(storage.removeWithCheck("shop", "k", "v2"));
        assertNull(storage.get("shop", "k"));

        // Sleeping 1.1 seconds passes the one-second expiry of brief, so its get then returns
        // null.
        Thread.sleep(1100);
        assertNull(storage.get("shop", "brief"));
    }

    /** An entry stored by an earlier run is read back before this run has used its product. */
    @Test
    public void readsAnEntryStoredByAnEarlierRun() {
        StorageImpl storage = new StorageImpl();
        ContentValues row = new ContentValues();
        row.put("product", "order");
        row.put("key", "k");
        row.put("value", "v1");
        // The expire column holds epoch milliseconds as text, here one minute from now.
        row.put("expire", Long.toString(System.currentTimeMillis() + 60000));
        SQLiteDatabase db = storage.getWritableDatabase();
        db.insert("cache_db", null, row);
        db.close();
        assertEquals("v1", storage.get("order", "k"));
    }
}
