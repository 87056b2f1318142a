package com.alibaba.wireless.photopicker.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Data handed between the picker's screens in memory (lists too long for an intent) and whether
 * the picks are sent as original pictures.
 */
public class PhotoPickStorageManager {
    private static final PhotoPickStorageManager INSTANCE = new PhotoPickStorageManager();
    /**
     * A value is held until clearData removes its key, for as long as the process lives.
     */
    private final Map<String, Object> data = new HashMap<String, Object>();
    /**
     * Process-wide: one choice is shared by all of the picker's screens.
     */
    private boolean isOriginal;

    public static PhotoPickStorageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void clearData(String key) {
        data.remove(key);
    }

    public boolean getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }
}
