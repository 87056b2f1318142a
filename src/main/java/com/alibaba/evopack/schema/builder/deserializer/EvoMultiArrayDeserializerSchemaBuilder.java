/*
 * Deserializes arrays of any number of dimensions. It first walks down to the innermost component
 * class, counting one dimension per array level. A one-dimensional array of a primitive type or
 * String gets a shared singleton handler. Any other one-dimensional array gets an object-array
 * handler that uses the registry's handler for the element type. Each further dimension wraps the
 * handler below it in a ReflectionMultidimentionalArrayTemplate, so an n-dimensional array is read
 * as nested length-prefixed arrays.
 */
package com.alibaba.evopack.schema.builder.deserializer;

import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.collections.EvoBooleanArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoByteArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoCharacterArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoDoubleArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoFloatArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoIntegerArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoLongArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoObjectArrayTemplate;
import com.alibaba.evopack.handler.collections.EvoShortArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoStringArraySchemaHandler;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 多维数组类型反序列化
 *
 */
public class EvoMultiArrayDeserializerSchemaBuilder extends EvoAbstractDeserializerSchemaBuilder {

	public EvoMultiArrayDeserializerSchemaBuilder(IEvoSchemaRegistry registry) {
		super(registry);
	}

    @SuppressWarnings("rawtypes")
    public boolean matchType(Type targetType) {
        // Accepts any array class. For other types this builder declines, so the next builder in
        // the chain is asked.
        if (!(targetType instanceof Class)) {
            // Non-Class types such as a GenericArrayType are declined here.
            return false;
        }
        Class<?> targetClass = (Class) targetType;
        return matchAtArrayTemplateBuilder(targetClass);
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public <T> IEvoDeserializerSchemaHandler<T> buildTemplate(
			Class<?> targetClazz) throws EvoSchemaBuilderException {
        // The outermost array level counts as dimension one; each extra level peeled below adds
        // one.
        int dim = 1;
        Type arrayType = targetClazz;
        Type baseType;
        Class<?> baseClass;
        // Find innermost component type.
        if (arrayType instanceof GenericArrayType) {
            GenericArrayType type = (GenericArrayType) arrayType;
            baseType = type.getGenericComponentType();
            while (baseType instanceof GenericArrayType) {
                baseType = ((GenericArrayType) baseType).getGenericComponentType();
                dim++;
            }
            if (baseType instanceof ParameterizedType) {
                baseClass = (Class<?>) ((ParameterizedType) baseType).getRawType();
            } else {
                baseClass = (Class<Object>) baseType;
            }
        } else {
            // Example: int[][][].class gives component int[][] with dim 1, then int[] with dim 2,
            // then int with dim 3, so baseClass is int and dim is 3.
            Class<?> type = (Class<?>) arrayType;
            baseClass = type.getComponentType();
            while (baseClass.isArray()) {
                baseClass = baseClass.getComponentType();
                dim++;
            }
            // For plain array classes the base type used for the registry lookup is the base class
            // itself.
            baseType = baseClass;
        }

        return (IEvoDeserializerSchemaHandler<T>) toSchema(arrayType, baseType, baseClass, dim);
    }

	/**
	 * Recurses downward on dim, so the handler for dimension d wraps the handler built for
	 * dimension d-1.
	 */
	private IEvoDeserializerSchemaHandler toSchema(Type arrayType, Type genericBaseType, Class baseClass, int dim) {
        IEvoDeserializerSchemaHandler instance;
        if (dim == 1) {
            // Primitive and String element types map to fixed singleton handlers and never reach
            // the registry.
            if (baseClass == boolean.class) {
                instance = EvoBooleanArraySchemaHandler.getInstance();
            } else if (baseClass == byte.class) {
                instance = EvoByteArraySchemaHandler.getInstance();
            } else if (baseClass == char.class) {
                instance = EvoCharacterArraySchemaHandler.getInstance();
            } else if (baseClass == short.class) {
                instance = EvoShortArraySchemaHandler.getInstance();
            } else if (baseClass == int.class) {
                instance = EvoIntegerArraySchemaHandler.getInstance();
            } else if (baseClass == long.class) {
                instance = EvoLongArraySchemaHandler.getInstance();
            } else if (baseClass == float.class) {
                instance = EvoFloatArraySchemaHandler.getInstance();
            } else if (baseClass == double.class) {
                instance = EvoDoubleArraySchemaHandler.getInstance();
            } else if (baseClass == String.class) {
                instance = EvoStringArraySchemaHandler.getInstance();
            } else {
                // For any other element type, the element handler comes from the registry using
                // the generic base type.
                IEvoDeserializerSchemaHandler baseDeserializerHandler = schemaRegistry.getDeserializerSchemaHandler(genericBaseType);
                instance = new EvoObjectArrayTemplate(baseClass, null, baseDeserializerHandler);
            }
        } else if (dim == 2) {
            // The element class at this level is a one-dimensional array of the base class, for
            // example int[] when reading int[][].
            Class componentClass = Array.newInstance(baseClass, 0).getClass();
            IEvoDeserializerSchemaHandler componentTemplate = toSchema(arrayType, genericBaseType, baseClass, dim - 1);
            instance = new ReflectionMultidimentionalArrayTemplate(componentClass, componentTemplate);
        } else {
            // For dim of 3 or more, the recursive call ran with dim of at least 2, so it returned
            // a ReflectionMultidimentionalArrayTemplate and this cast holds. Example: for
            // int[][][], the dim 2 template has schemaClass int[], so componentClass here is
            // int[][].
            ReflectionMultidimentionalArrayTemplate componentTemplate = (ReflectionMultidimentionalArrayTemplate) toSchema(arrayType, genericBaseType, baseClass, dim - 1);
            Class componentClass = Array.newInstance(componentTemplate.getSchemaClass(), 0).getClass();
            instance = new ReflectionMultidimentionalArrayTemplate(componentClass, componentTemplate);
        }

        return instance;
    }

    private boolean matchAtArrayTemplateBuilder(Class<?> targetClass) {
        return (Object) targetClass instanceof GenericArrayType || targetClass.isArray();
    }

    /**
     * Reads one array level: schemaClass is the class of each element, and deserializerHandler
     * reads each element.
     */
    static class ReflectionMultidimentionalArrayTemplate implements IEvoDeserializerSchemaHandler<Object> {
        private Class schemaClass;
        private IEvoDeserializerSchemaHandler deserializerHandler;

        public ReflectionMultidimentionalArrayTemplate(Class componentClass, IEvoDeserializerSchemaHandler deserializerHandler) {
            this.schemaClass = componentClass;
            this.deserializerHandler = deserializerHandler;
        }

        Class getSchemaClass() {
            return schemaClass;
        }

        @Override
        public Object read(IEvoUnpacker evoUnpacker, Class... type) throws IOException {
            Object[] array;
            // A nil value in the stream becomes a null array, and no array header is read.
            if (evoUnpacker.trySkipNil()) {
                array = null;
            } else {
                int length = evoUnpacker.readArrayBegin();
                // A negative length from the unpacker is rejected with IOException before any
                // element is read.
                if (length < 0) {
                    throw new IOException("Invalid array length: " + length);
                }
                List<Object> elements = new ArrayList<Object>();
                for (int i = 0; i < length; i++) {
                    // Each element is read by the next-lower handler, with schemaClass passed as
                    // the type hint.
                    elements.add(deserializerHandler.read(evoUnpacker, schemaClass));
                }
                // Closes the array only after exactly length elements have been read, so the
                // unpacker stays aligned for the next value.
                evoUnpacker.readArrayEnd();
                // Array.newInstance creates an array of the right runtime type, for example
                // int[][] when schemaClass is int[]. The cast to Object[] holds because
                // schemaClass is itself an array class.
                array = elements.toArray((Object[]) Array.newInstance(schemaClass, elements.size()));
            }

            return array;
        }
    }


}
