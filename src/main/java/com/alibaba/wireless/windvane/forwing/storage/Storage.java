package com.alibaba.wireless.windvane.forwing.storage;

/**
 * Key/value storage kept apart per product. expire is in seconds; zero or less keeps an entry in
 * memory only.
 */
public interface Storage {
    /**
     * Lookup is by prdName and key together; the same key under another product is a separate
     * entry.
     */
    String get(String prdName, String key);

    boolean put(String prdName, String key, String value, long expire);

    /** Stores newValue only while the key holds oldValue (null: while it holds nothing). */
    boolean putWithCheck(String prdName, String key, String oldValue, String newValue, long expire);

    boolean remove(String prdName, String key);

    /** Removes the key only while it holds oldValue. */
    boolean removeWithCheck(String prdName, String key, String oldValue);
}
