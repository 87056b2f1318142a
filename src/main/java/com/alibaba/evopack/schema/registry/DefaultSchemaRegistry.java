package com.alibaba.evopack.schema.registry;

/**
 * The registry with the default handlers and builder chain.
 */
public class DefaultSchemaRegistry extends AbstractEvoSchemaRegistry {
}
