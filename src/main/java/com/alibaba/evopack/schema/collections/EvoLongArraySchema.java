/*
 * One shared schema for long arrays, JSON "long[]"; the private constructor makes getInstance the
 * only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoLongArraySchema extends EvoBaseTypeSchema {

    private static final EvoLongArraySchema instance = new EvoLongArraySchema();

    private EvoLongArraySchema() {
        super("long[]");
    }

    public static EvoLongArraySchema getInstance() {
        return instance;
    }
}
