package com.alibaba.evopack.schema.base;

import com.alibaba.evopack.schema.EvoSchema;

/**
 * Schema of a value type the registry knows by itself: the type name as a JSON string.
 */
public abstract class EvoBaseTypeSchema extends EvoSchema {

    private final String schema;

    protected EvoBaseTypeSchema(String typeName) {
        // The name is placed between quotes without escaping, so it must not contain a quote or
        // backslash. "Long" gives the six characters "Long" including the quotes.
        this.schema = "\"" + typeName + "\"";
    }

    @Override
    public String obtainSchema() {
        return schema;
    }
}
