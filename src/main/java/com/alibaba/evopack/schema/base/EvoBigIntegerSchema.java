/*
 * One shared schema, JSON "BigInteger"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoBigIntegerSchema extends EvoBaseTypeSchema {

    private static final EvoBigIntegerSchema instance = new EvoBigIntegerSchema();

    private EvoBigIntegerSchema() {
        super("BigInteger");
    }

    public static EvoBigIntegerSchema getInstance() {
        return instance;
    }
}
