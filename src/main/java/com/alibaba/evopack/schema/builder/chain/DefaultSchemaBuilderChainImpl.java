/*
 * Builds serializer and deserializer schema handlers by asking two ordered lists of builders in
 * turn and using the first one whose matchType accepts the type. The lists are filled once in the
 * constructor and only read afterwards. Both lists put the multi-dimensional array builder first.
 * The serializer list ends with the Java bean builder. The deserializer list ends with the
 * reflection builder, whose matchType accepts every type, so a deserializer builder is always
 * found.
 */
package com.alibaba.evopack.schema.builder.chain;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.schema.builder.deserializer.EvoMultiArrayDeserializerSchemaBuilder;
import com.alibaba.evopack.schema.builder.deserializer.EvoReflectionDeserializerSchemaBuilder;
import com.alibaba.evopack.schema.builder.deserializer.IEvoDeserializerSchemaBuilder;
import com.alibaba.evopack.schema.builder.serializer.EvoJavaBeanSerializerSchemaBuilder;
import com.alibaba.evopack.schema.builder.serializer.EvoMultiArraySerializerSchemaBuilder;
import com.alibaba.evopack.schema.builder.serializer.IEvoSerializerSchemaBuilder;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultSchemaBuilderChainImpl implements IEvoSchemaBuilderChain {
    /**
     * Scanned front to back, so an earlier builder handles every type it matches and later
     * builders never see those types.
     */
    private List<IEvoSerializerSchemaBuilder>   serializerBuilders = new ArrayList<IEvoSerializerSchemaBuilder>();
    private List<IEvoDeserializerSchemaBuilder> deserializerBuilders = new ArrayList<IEvoDeserializerSchemaBuilder>();
    /**
     * Passed to every builder so they can look up handlers for element and field types.
     */
    protected IEvoSchemaRegistry                schemaRegistry;

    public DefaultSchemaBuilderChainImpl(IEvoSchemaRegistry schemaRegistry){
        this.schemaRegistry = schemaRegistry;
        //严格的顺序
        serializerBuilders.add(new EvoMultiArraySerializerSchemaBuilder(schemaRegistry));
        // The bean builder comes second, so it only receives types the array builder declined.
        serializerBuilders.add(new EvoJavaBeanSerializerSchemaBuilder(schemaRegistry));
        deserializerBuilders.add(new EvoMultiArrayDeserializerSchemaBuilder(schemaRegistry));
        //reflection始终在最后
        deserializerBuilders.add(new EvoReflectionDeserializerSchemaBuilder(schemaRegistry));
    }

    @SuppressWarnings("rawtypes")
    public IEvoSerializerSchemaHandler buildSerializerSchemaHandler(Object obj,
                                                                    boolean isNeedSchema) {
        // Selection uses the runtime class of the object, not a declared type, and a null obj
        // throws NullPointerException here.
        IEvoSerializerSchemaBuilder schemaBuilder = selectSerializerBuilder(obj.getClass());
        // Returns null when no serializer builder matches the runtime class.
        return schemaBuilder == null ? null : schemaBuilder.buildTemplate(obj, isNeedSchema);
    }

    @SuppressWarnings("rawtypes")
    private IEvoSerializerSchemaBuilder selectSerializerBuilder(Type targetType) {
        Iterator<IEvoSerializerSchemaBuilder> iterator = serializerBuilders.iterator();
        IEvoSerializerSchemaBuilder builder;
        while (iterator.hasNext()) {
            builder = iterator.next();
            if (builder.matchType(targetType)) {
                return builder;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> IEvoDeserializerSchemaHandler<T> buildDeserializerSchemaHandlerByType(Type targetType) {
        IEvoDeserializerSchemaBuilder deserializerBuilder = selectDeserializerBuilder(targetType);
        // The chosen builder receives targetType cast to Class, so callers are expected to pass a
        // Class; any other Type implementation fails at this cast.
        return deserializerBuilder == null ? null : deserializerBuilder.buildTemplate((Class<T>) targetType);
    }

    @SuppressWarnings("rawtypes")
    private IEvoDeserializerSchemaBuilder selectDeserializerBuilder(Type targetType) {
        Iterator<IEvoDeserializerSchemaBuilder> iterator = deserializerBuilders.iterator();
        IEvoDeserializerSchemaBuilder builder;
        while (iterator.hasNext()) {
            builder = iterator.next();
            if (builder.matchType(targetType)) {
                return builder;
            }
        }
        return null;
    }

}
