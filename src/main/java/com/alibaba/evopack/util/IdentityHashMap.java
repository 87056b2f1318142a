package com.alibaba.evopack.util;

/**
 * A table keyed by identity that several threads may read and fill.
 */
public class IdentityHashMap<K, V> {

    private final java.util.IdentityHashMap<K, V> map;

    /**
     * Keys match by ==, not equals.
     */
    public IdentityHashMap(int tableSize) {
        map = new java.util.IdentityHashMap<K, V>(tableSize);
    }

    /**
     * Every call holds this object's lock, so reads and writes from different threads do not
     * overlap.
     */
    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
