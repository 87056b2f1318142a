/*
 * One shared schema for float arrays, JSON "float[]"; the private constructor makes getInstance
 * the only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoFloatArraySchema extends EvoBaseTypeSchema {

    private static final EvoFloatArraySchema instance = new EvoFloatArraySchema();

    private EvoFloatArraySchema() {
        super("float[]");
    }

    public static EvoFloatArraySchema getInstance() {
        return instance;
    }
}
