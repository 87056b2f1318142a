/*
 * Holds one process-wide concurrent map from schema MD5 to the schema's JSON text. Callers fill
 * and read it directly through getMapping.
 */
package com.alibaba.evopack.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide table of each schema JSON by its MD5.
 */
public class EvoRegistryMD5SchemaMappingConfig {

    private static final EvoRegistryMD5SchemaMappingConfig instance = new EvoRegistryMD5SchemaMappingConfig();

    /**
     * put throws NullPointerException for a null MD5 or a null JSON string, because
     * ConcurrentHashMap rejects nulls.
     */
    private final Map<String, String> mapping = new ConcurrentHashMap<String, String>();

    private EvoRegistryMD5SchemaMappingConfig() {
    }

    public static EvoRegistryMD5SchemaMappingConfig getInstance() {
        return instance;
    }

    public Map<String, String> getMapping() {
        return mapping;
    }
}
