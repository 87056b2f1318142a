/*
 * One shared schema, JSON "BigDecimal"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoBigDecimalSchema extends EvoBaseTypeSchema {

    private static final EvoBigDecimalSchema instance = new EvoBigDecimalSchema();

    private EvoBigDecimalSchema() {
        super("BigDecimal");
    }

    public static EvoBigDecimalSchema getInstance() {
        return instance;
    }
}
