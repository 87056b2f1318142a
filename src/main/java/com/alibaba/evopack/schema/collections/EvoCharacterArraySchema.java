/*
 * One shared schema for char arrays, JSON "char[]"; the private constructor makes getInstance the
 * only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoCharacterArraySchema extends EvoBaseTypeSchema {

    private static final EvoCharacterArraySchema instance = new EvoCharacterArraySchema();

    private EvoCharacterArraySchema() {
        super("char[]");
    }

    public static EvoCharacterArraySchema getInstance() {
        return instance;
    }
}
