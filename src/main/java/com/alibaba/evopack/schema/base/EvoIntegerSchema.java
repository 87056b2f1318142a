/*
 * One shared schema, JSON "Integer"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoIntegerSchema extends EvoBaseTypeSchema {

    private static final EvoIntegerSchema instance = new EvoIntegerSchema();

    private EvoIntegerSchema() {
        super("Integer");
    }

    public static EvoIntegerSchema getInstance() {
        return instance;
    }
}
