/*
 * Base class for deserializer schema builders. It holds the registry its subclasses use to look up
 * handlers for nested types, and a validation helper for subclasses that instantiate a concrete
 * bean class. Subclasses must decide which types they accept and how the handler is built.
 */
package com.alibaba.evopack.schema.builder.deserializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public abstract class EvoAbstractDeserializerSchemaBuilder implements IEvoDeserializerSchemaBuilder {
    protected IEvoSchemaRegistry schemaRegistry;

    public EvoAbstractDeserializerSchemaBuilder(IEvoSchemaRegistry registry){
        this.schemaRegistry = registry;
    }

    /**
     * Rejects, in this order, null, interfaces, abstract classes, primitive types and array
     * classes. Each rejection throws EvoSchemaBuilderException naming the class, so no handler is
     * built for a class that cannot be instantiated as a bean.
     */
    protected void checkClassValidation(Class<?> targetClass) {
        if (targetClass == null) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for null obj");
        }
        if (targetClass.isInterface()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for interface: " + targetClass.getName());
        }
        if (Modifier.isAbstract(targetClass.getModifiers())) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for abstract class: "
                                                          + targetClass.getName());
        }
        if (targetClass.isPrimitive()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler of primitive type: "
                                                          + targetClass.getName());
        }

        if (targetClass.isArray()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for array class: "
                                                          + targetClass.getName());
        }
    }

    /**
     * Builds a handler for a class this builder has already accepted through matchType; failures
     * are reported as EvoSchemaBuilderException.
     */
    public abstract <T> IEvoDeserializerSchemaHandler<T> buildTemplate(Class<?> targetClazz) throws EvoSchemaBuilderException;

    /**
     * Asked by the builder chain before buildTemplate; returning true claims the type for this
     * builder.
     */
    public abstract boolean matchType(Type targetType);
}
