/*
 * One shared schema for double arrays, JSON "double[]"; the private constructor makes getInstance
 * the only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoDoubleArraySchema extends EvoBaseTypeSchema {

    private static final EvoDoubleArraySchema instance = new EvoDoubleArraySchema();

    private EvoDoubleArraySchema() {
        super("double[]");
    }

    public static EvoDoubleArraySchema getInstance() {
        return instance;
    }
}
