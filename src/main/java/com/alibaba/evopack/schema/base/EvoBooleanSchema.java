/*
 * One shared schema, JSON "Boolean"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoBooleanSchema extends EvoBaseTypeSchema {

    private static final EvoBooleanSchema instance = new EvoBooleanSchema();

    private EvoBooleanSchema() {
        super("Boolean");
    }

    public static EvoBooleanSchema getInstance() {
        return instance;
    }
}
