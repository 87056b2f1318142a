/*
 * Builds a serializer handler for an arbitrary object by reflecting over its readable properties.
 * It validates the runtime class and turns each property that the ignore filter lets through into
 * a field schema. It then reads each property's value from the given instance to pick one handler
 * per field, in field order. Non-null values get their handler from the registry; null values fall
 * back to a cached handler for the declared generic type, a container handler, or a plain
 * class-type handler. The class schema and the handler list are built from the same field list.
 */
package com.alibaba.evopack.schema.builder.serializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.filter.field.EvoIgnoreFieldFilter;
import com.alibaba.evopack.filter.field.IEvoFieldFilter;
import com.alibaba.evopack.filter.util.EvopackFilterUtil;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoCollectionSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoListSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoMapSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoSetSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.ext.EvoJavaBeanSerializerSchemaHandler;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;
import com.alibaba.evopack.util.EvoFieldInfo;
import com.alibaba.evopack.util.EvoReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>
 * Description: Java对象Schema处理构造器
 * <p>
 * 
 */
public class EvoJavaBeanSerializerSchemaBuilder extends EvoAbstractSerializerSchemaBuilder {
    /**
     * Shared by all instances and filled once in the static block; a field for which the filter
     * utility returns true is left out of the schema.
     */
    private static List<IEvoFieldFilter> fieldFileters = new ArrayList<IEvoFieldFilter>();
    static {
        fieldFileters.add(EvoIgnoreFieldFilter.getInstance());
    }

    public EvoJavaBeanSerializerSchemaBuilder(IEvoSchemaRegistry registry) {
        super(registry);
    }

    /**
     * Accepts every type; validity is checked later in buildTemplate, which rejects interfaces,
     * abstract classes, primitives and arrays.
     */
    public boolean matchType(Type clazz) {
        return true;
    }

    /**
     * 对于JavaBean处理比较复杂，因为对于每一个属性都有可能是一个新的对象，需要重新的处理
     */
    public IEvoSerializerSchemaHandler buildTemplate(Object data, boolean isNeedSchema) throws EvoSchemaBuilderException {
        // Uses the runtime class of the instance rather than a declared type, so the schema
        // follows the actual subclass; data must not be null.
        Class<?> clazz = data.getClass();
        checkClassValidation(clazz);
        List<EvoFieldSchema> fieldSchemas = toFieldEntries(clazz);
        return buildTemplate(data, fieldSchemas, isNeedSchema);
    }

    /**
     * 把未被过滤的fields转换成EvoFieldSchema列表
     */
    private List<EvoFieldSchema> toFieldEntries(Class<?> clazz) {
        List<EvoFieldInfo> fields = EvoReflectionUtil.computeGetters(clazz, true);
        List<EvoFieldSchema> finalSchemas = null;
        // A class with no properties yields an immutable empty list, which still produces a
        // handler with an empty field list.
        if (fields == null || fields.isEmpty()) {
            finalSchemas = Collections.emptyList();
        } else {
            finalSchemas = new ArrayList<EvoFieldSchema>();
            for (EvoFieldInfo field : fields) {
                if (EvopackFilterUtil.applyFilterField(fieldFileters, clazz, field)) {
                    continue;
                }
                finalSchemas.add(new EvoFieldSchema(field));
            }
        }
        return finalSchemas;
    }

    /**
     * 根据data的类和对应fields构建模板ClassTypeSchema，及序列化器列表
     * 
     * @param data
     * @param fieldSchemas
     * @return IEvoSerializerSchemaHandler
     */
    @SuppressWarnings("all")
    private IEvoSerializerSchemaHandler buildTemplate(Object data, List<EvoFieldSchema> fieldSchemas,
            boolean isNeedSchema) throws EvoSchemaBuilderException {
        EvoClassTypeSchema clazzSchema = new EvoClassTypeSchema(data.getClass(), fieldSchemas);
        return new EvoJavaBeanSerializerSchemaHandler(clazzSchema, toTemplates(data, fieldSchemas, isNeedSchema));
    }

    /**
     * @param data
     * @param fieldSchemas
     * @return field templates
     */
    @SuppressWarnings("all")
    protected List<IEvoSerializerSchemaHandler> toTemplates(Object data, List<EvoFieldSchema> fieldSchemas, boolean isNeedSchema) {
        // Values are read from this particular instance, so the chosen handlers reflect the
        // current field contents. Each branch below adds exactly one handler or throws, which
        // keeps the list index-aligned with fieldSchemas.
        List<IEvoSerializerSchemaHandler> schemaHandlers = new ArrayList<IEvoSerializerSchemaHandler>(fieldSchemas.size());
        for (EvoFieldSchema fieldSchema : fieldSchemas) {
            EvoFieldInfo field = fieldSchema.getField();
            // Opens access so private members can be read; the three reflection failures are all
            // rethrown unchecked as IllegalArgumentException.
            field.setAccessible(true);
            Object object;
            try {
                object = field.get(data);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
            if(object == null){
                ClassTypeSchemaHandler classTypeHandler = new ClassTypeSchemaHandler(schemaRegistry);
                // With no backing field there is no declared generic type to inspect, so the
                // class-type handler is used.
                if(field.getField() == null){
                    schemaHandlers.add(classTypeHandler);
                    continue;
                }
                Type targetType = field.getField().getGenericType();
                IEvoSerializerSchemaHandler serializer = schemaRegistry.lookupSerializerCache(targetType);
                if(serializer != null){
                    schemaHandlers.add(serializer);
                    continue;
                }
                // Container handlers receive the same class-type handler for elements, keys and
                // values. Each test asks whether the raw type is a supertype of the interface.
                // Collection<String> or Iterable<String> passes the List test; Set<String> fails
                // List and Map, then passes Set; ArrayList<String> passes none and gets the plain
                // class-type handler.
                if(targetType instanceof ParameterizedType){
                    ParameterizedType ptype = (ParameterizedType) targetType;
                    Class raw = (Class) ptype.getRawType();
                    if(raw.isAssignableFrom(List.class)){
                        schemaHandlers.add(new EvoListSchemaHandler(classTypeHandler));
                        continue;
                    }
                    if(raw.isAssignableFrom(Map.class)){
                        schemaHandlers.add(new EvoMapSchemaHandler(classTypeHandler, classTypeHandler));
                        continue;
                    }
                    if(raw.isAssignableFrom(Set.class)){
                        schemaHandlers.add(new EvoSetSchemaHandler(classTypeHandler));
                        continue;
                    }
                    if(raw.isAssignableFrom(Collection.class)){
                        schemaHandlers.add(new EvoCollectionSchemaHandler(classTypeHandler));
                        continue;
                    }
                    schemaHandlers.add(classTypeHandler);
                }else{
                    schemaHandlers.add(classTypeHandler);
                }
                continue;
            }
            // A non-null value is resolved by the registry from the value itself; a null result
            // aborts the whole build.
            IEvoSerializerSchemaHandler schemaHandler = schemaRegistry.getSerializerSchemaHandler(object, isNeedSchema);
            if(schemaHandler == null){
                throw new EvoSchemaBuilderException("build field serializer schema error.");
            }
            schemaHandlers.add(schemaHandler);
        }
        return schemaHandlers;
    }

}
