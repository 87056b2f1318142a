/*
 * Base class for serializer schema builders. It keeps the schema registry that subclasses use to
 * resolve handlers for nested values, and it gives them a shared check that rejects classes no
 * schema can be built for. Type matching and handler building are left to each subclass.
 */
package com.alibaba.evopack.schema.builder.serializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * 
 * <p>
 * Description: 序列化Schema处理构造抽象基类
 * <p>
 * 
 */
public abstract class EvoAbstractSerializerSchemaBuilder implements IEvoSerializerSchemaBuilder {

    /**
     * 处理器注册中心
     */
    protected IEvoSchemaRegistry schemaRegistry;

    /**
     * Stores the registry without checking it; subclasses read it through the protected field when
     * they need handlers for nested values.
     */
    public EvoAbstractSerializerSchemaBuilder(IEvoSchemaRegistry schemaRegistry) {
        super();
        this.schemaRegistry = schemaRegistry;
    }

    /**
     * 对要处理的类做一些验证，最基本不应该为null，不能是接口，抽象类，基本类型以及数组
     * 
     * @param clazz 要被处理的类
     */
    protected void checkClassValidation(Class<?> clazz) {
        // Null is rejected first, so the later checks can call methods on the class without
        // failing.
        if (clazz == null) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for null obj");
        }
        // Interfaces also carry the abstract modifier, so testing them first gives them their own
        // message instead of the abstract-class one.
        if (clazz.isInterface()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for interface: " + clazz.getName());
        }

        if (Modifier.isAbstract(clazz.getModifiers())) {
            throw new EvoSchemaBuilderException("Cannot build schema handler for abstract class: " + clazz.getName());
        }
        if (clazz.isPrimitive()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler"
                    + " of primitive type: " + clazz.getName());
        }
        if (clazz.isArray()) {
            throw new EvoSchemaBuilderException("Cannot build schema handler"
                    + " for array class: " + clazz.getName());
        }
    }

    /**
     * 对传入的序列化对象进行匹配
     * 
     * @param targetType 要处理的类
     * @return true or false
     */
    public abstract boolean matchType(Type targetType);

    /**
     * 对传入的序列化对象进行匹配出对应的处理器
     * 
     * @param data 序列化对象
     * @param isNeedSchema
     * @return 描述类的schema模板
     * @throws EvoSchemaBuilderException
     */
    public abstract IEvoSerializerSchemaHandler buildTemplate(Object data, boolean isNeedSchema)
            throws EvoSchemaBuilderException;
}
