/*
 * One shared schema for byte arrays, JSON "byte[]"; the private constructor makes getInstance the
 * only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoByteArraySchema extends EvoBaseTypeSchema {

    private static final EvoByteArraySchema instance = new EvoByteArraySchema();

    private EvoByteArraySchema() {
        super("byte[]");
    }

    public static EvoByteArraySchema getInstance() {
        return instance;
    }
}
