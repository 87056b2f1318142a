/*
 * One shared schema for short arrays under the type name "short[]"; the private constructor makes
 * getInstance its only source.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoShortArraySchema extends EvoBaseTypeSchema {

    private static final EvoShortArraySchema instance = new EvoShortArraySchema();

    private EvoShortArraySchema() {
        super("short[]");
    }

    public static EvoShortArraySchema getInstance() {
        return instance;
    }
}
