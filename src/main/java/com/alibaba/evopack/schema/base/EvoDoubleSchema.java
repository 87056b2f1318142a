/*
 * One shared schema, JSON "Double"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoDoubleSchema extends EvoBaseTypeSchema {

    private static final EvoDoubleSchema instance = new EvoDoubleSchema();

    private EvoDoubleSchema() {
        super("Double");
    }

    public static EvoDoubleSchema getInstance() {
        return instance;
    }
}
