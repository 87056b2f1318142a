/*
 * Builds the fallback deserializer for ordinary Java classes by reflection. It validates that the
 * class can be instantiated and collects its setter-backed fields, leaving out those rejected by
 * the ignore filter. It then pairs each remaining field with the registry's handler for that
 * field's generic type. The class schema and the handler list are passed together to the
 * reflection bean handler, and list positions line up one to one.
 */
package com.alibaba.evopack.schema.builder.deserializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.filter.field.EvoIgnoreFieldFilter;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.deserializer.ext.EvoReflectionJavaBeanDeserializerSchemaHandler;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;
import com.alibaba.evopack.util.EvoFieldInfo;
import com.alibaba.evopack.util.EvoReflectionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EvoReflectionDeserializerSchemaBuilder extends EvoAbstractDeserializerSchemaBuilder {
    public EvoReflectionDeserializerSchemaBuilder(IEvoSchemaRegistry registry){
        super(registry);
    }

    /**
     * Accepts every type, so it must stay last in any chain or it would shadow the builders after
     * it.
     */
    public boolean matchType(Type targetType) {
        return true;
    }

    public <T> IEvoDeserializerSchemaHandler<T> buildTemplate(Class<?> targetClazz)
                                                                throws EvoSchemaBuilderException {
        // Validation runs first, so interfaces, abstract, primitive and array classes fail before
        // any reflection work.
        checkClassValidation(targetClazz);
        List<EvoFieldSchema> fieldSchemas = toFieldEntries(targetClazz);
        EvoClassTypeSchema clazzSchema = new EvoClassTypeSchema(targetClazz, fieldSchemas);

        return new EvoReflectionJavaBeanDeserializerSchemaHandler<T>(clazzSchema, toTemplates(fieldSchemas));
    }

    private List<EvoFieldSchema> toFieldEntries(Class<?> targetClass) {
        List<EvoFieldInfo> fields = EvoReflectionUtil.computeSetters(targetClass, true);
        List<EvoFieldSchema> finalSchemas;
        // When no setter fields are found, the result is an empty list.
        if (fields == null || fields.isEmpty()) {
            finalSchemas = new ArrayList<EvoFieldSchema>();
        } else {
            // This branch can also return an empty list, when the filter skips every field.
            finalSchemas = new ArrayList<EvoFieldSchema>();
            EvoFieldSchema fieldSchema;
            for (EvoFieldInfo field : fields) {
                // A field for which the ignore filter returns true gets no schema entry and, as a
                // result, no handler.
                if (EvoIgnoreFieldFilter.getInstance().process(targetClass, field)) {
                    continue;
                }
                fieldSchema = new EvoFieldSchema(field);
                finalSchemas.add(fieldSchema);
            }
        }

        return finalSchemas;
    }

    protected List<IEvoDeserializerSchemaHandler> toTemplates(List<EvoFieldSchema> fieldSchemas) {
        // Handlers are added in the same order as fieldSchemas, so index i of both lists describes
        // the same field.
        List<IEvoDeserializerSchemaHandler> deserializerHandlers = new ArrayList<IEvoDeserializerSchemaHandler>(fieldSchemas.size());
        IEvoDeserializerSchemaHandler deserializer;
        EvoFieldInfo field;
        for (EvoFieldSchema fieldSchema : fieldSchemas) {
            field = fieldSchema.getField();
            field.setAccessible(true);
            // The lookup uses the field's generic type, so type arguments such as those of a List
            // field reach the registry.
            deserializer = schemaRegistry.getDeserializerSchemaHandler(field.getField().getGenericType());
            if (deserializer == null) {
                // A single field without a handler aborts the whole build rather than producing a
                // handler that skips that field.
                throw new EvoSchemaBuilderException("build field schema error.");
            }
            deserializerHandlers.add(deserializer);
        }

        return deserializerHandlers;
    }


}
