/*
 * One shared schema, JSON "Float"; its private constructor leaves getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoFloatSchema extends EvoBaseTypeSchema {

    private static final EvoFloatSchema instance = new EvoFloatSchema();

    private EvoFloatSchema() {
        super("Float");
    }

    public static EvoFloatSchema getInstance() {
        return instance;
    }
}
