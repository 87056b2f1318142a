/*
 * One shared schema, JSON "Character"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoCharacterSchema extends EvoBaseTypeSchema {

    private static final EvoCharacterSchema instance = new EvoCharacterSchema();

    private EvoCharacterSchema() {
        super("Character");
    }

    public static EvoCharacterSchema getInstance() {
        return instance;
    }
}
