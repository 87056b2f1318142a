/*
 * One shared schema for boolean arrays, JSON "boolean[]"; the private constructor makes
 * getInstance the only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoBooleanArraySchema extends EvoBaseTypeSchema {

    private static final EvoBooleanArraySchema instance = new EvoBooleanArraySchema();

    private EvoBooleanArraySchema() {
        super("boolean[]");
    }

    public static EvoBooleanArraySchema getInstance() {
        return instance;
    }
}
