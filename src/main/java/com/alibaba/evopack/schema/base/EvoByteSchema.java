/*
 * One shared schema, JSON "Byte"; its private constructor leaves getInstance the only way to reach
 * it.
 */
package com.alibaba.evopack.schema.base;

public class EvoByteSchema extends EvoBaseTypeSchema {

    private static final EvoByteSchema instance = new EvoByteSchema();

    private EvoByteSchema() {
        super("Byte");
    }

    public static EvoByteSchema getInstance() {
        return instance;
    }
}
