/*
 * One shared schema for String arrays, JSON "String[]"; the private constructor makes getInstance
 * the only way to reach it.
 */
package com.alibaba.evopack.schema.collections;

import com.alibaba.evopack.schema.base.EvoBaseTypeSchema;

public class EvoStringArraySchema extends EvoBaseTypeSchema {

    private static final EvoStringArraySchema instance = new EvoStringArraySchema();

    private EvoStringArraySchema() {
        super("String[]");
    }

    public static EvoStringArraySchema getInstance() {
        return instance;
    }
}
