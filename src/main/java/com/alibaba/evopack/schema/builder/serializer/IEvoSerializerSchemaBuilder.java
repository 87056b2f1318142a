/*
 * matchType tests a Type, while buildTemplate works from the data object itself plus an
 * isNeedSchema flag; a failure raises the unchecked EvoSchemaBuilderException.
 */
package com.alibaba.evopack.schema.builder.serializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;

import java.lang.reflect.Type;

/**
 * One link of the builder chain for writing.
 */
public interface IEvoSerializerSchemaBuilder {

    boolean matchType(Type targetType);

    IEvoSerializerSchemaHandler buildTemplate(Object data, boolean isNeedSchema) throws EvoSchemaBuilderException;
}
