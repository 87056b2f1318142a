/*
 * One shared schema, JSON "Long"; its private constructor leaves getInstance the only way to reach
 * it.
 */
package com.alibaba.evopack.schema.base;

public class EvoLongSchema extends EvoBaseTypeSchema {

    private static final EvoLongSchema instance = new EvoLongSchema();

    private EvoLongSchema() {
        super("Long");
    }

    public static EvoLongSchema getInstance() {
        return instance;
    }
}
