package com.alibaba.evopack.listener;

/**
 * Keeps class schemas (JSON, keyed by their MD5) across runs.
 */
public interface EvopackAndroidStorageListener {

    /** The schema JSON stored for the MD5, or null. */
    String loadClassSchema(String md5Key);

    boolean storageClassSchema(String md5Key, String classJsonSchema);
}
