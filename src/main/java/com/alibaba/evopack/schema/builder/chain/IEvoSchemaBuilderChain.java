/*
 * The writing side is built from an object plus a flag for whether a schema is needed; the reading
 * side is built from a Type, with T inferred at the call site.
 */
package com.alibaba.evopack.schema.builder.chain;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;

import java.lang.reflect.Type;

/**
 * Builds handlers for types the registry holds none for.
 */
public interface IEvoSchemaBuilderChain {

    IEvoSerializerSchemaHandler buildSerializerSchemaHandler(Object obj, boolean isNeedSchema);

    <T> IEvoDeserializerSchemaHandler<T> buildDeserializerSchemaHandlerByType(Type targetType);
}
