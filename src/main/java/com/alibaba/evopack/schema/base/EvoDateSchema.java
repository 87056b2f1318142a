/*
 * One shared schema, JSON "Date"; its private constructor leaves getInstance the only way to reach
 * it.
 */
package com.alibaba.evopack.schema.base;

public class EvoDateSchema extends EvoBaseTypeSchema {

    private static final EvoDateSchema instance = new EvoDateSchema();

    private EvoDateSchema() {
        super("Date");
    }

    public static EvoDateSchema getInstance() {
        return instance;
    }
}
