/*
 * Holds one process-wide concurrent map from class schema MD5 to its EvoClassTypeSchema. Callers
 * read and fill the map directly through getMapping. The class itself never adds or removes
 * entries.
 */
package com.alibaba.evopack.config;

import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide table of each class schema by its MD5.
 */
public class EvoRegistryMD5ClassTypeMappingConfig {

    private static final EvoRegistryMD5ClassTypeMappingConfig instance = new EvoRegistryMD5ClassTypeMappingConfig();

    /**
     * ConcurrentHashMap lets threads register and look up schemas without extra locking. It
     * rejects null keys and null values.
     */
    private final Map<String, EvoClassTypeSchema> mapping = new ConcurrentHashMap<String, EvoClassTypeSchema>();

    /**
     * The constructor is private, so the eager instance is the only one.
     */
    private EvoRegistryMD5ClassTypeMappingConfig() {
    }

    public static EvoRegistryMD5ClassTypeMappingConfig getInstance() {
        return instance;
    }

    public Map<String, EvoClassTypeSchema> getMapping() {
        return mapping;
    }
}
