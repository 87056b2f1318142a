package com.alibaba.evopack.schema;

/**
 * A schema, told as JSON.
 */
public abstract class EvoSchema {

    public abstract String obtainSchema();
}
