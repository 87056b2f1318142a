/*
 * matchType tests a Type while buildTemplate takes a Class, so a caller must have a class in hand;
 * a failure raises the unchecked EvoSchemaBuilderException.
 */
package com.alibaba.evopack.schema.builder.deserializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;

import java.lang.reflect.Type;

/**
 * One link of the builder chain for reading.
 */
public interface IEvoDeserializerSchemaBuilder {

    boolean matchType(Type targetType);

    <T> IEvoDeserializerSchemaHandler<T> buildTemplate(Class<?> targetClazz) throws EvoSchemaBuilderException;
}
