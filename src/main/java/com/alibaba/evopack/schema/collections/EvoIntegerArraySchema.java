/*
 * One shared schema for int arrays, JSON "int[]"; the private constructor makes getInstance the
 * only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoIntegerArraySchema extends EvoBaseTypeSchema {

    private static final EvoIntegerArraySchema instance = new EvoIntegerArraySchema();

    private EvoIntegerArraySchema() {
        super("int[]");
    }

    public static EvoIntegerArraySchema getInstance() {
        return instance;
    }
}
