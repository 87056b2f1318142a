/*
 * One shared schema, JSON "Short"; its private constructor leaves getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoShortSchema extends EvoBaseTypeSchema {

    private static final EvoShortSchema instance = new EvoShortSchema();

    private EvoShortSchema() {
        super("Short");
    }

    public static EvoShortSchema getInstance() {
        return instance;
    }
}
