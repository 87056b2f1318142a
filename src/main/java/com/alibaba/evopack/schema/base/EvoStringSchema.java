/*
 * One shared schema, JSON "String"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoStringSchema extends EvoBaseTypeSchema {

    private static final EvoStringSchema instance = new EvoStringSchema();

    private EvoStringSchema() {
        super("String");
    }

    public static EvoStringSchema getInstance() {
        return instance;
    }
}
