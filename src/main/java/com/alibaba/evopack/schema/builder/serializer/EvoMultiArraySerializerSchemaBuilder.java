/*
 * Builds serializer handlers for arrays of any depth. The element class is found by peeling array
 * levels off the runtime class while counting dimensions. toSchema then works inward: one
 * dimension maps to a per-primitive singleton or an object-array handler. Each further dimension
 * wraps the inner handler in a ReflectionMultidimentionalArrayTemplate that records the class of
 * the elements it accepts. Writing walks the same nesting, emitting an array frame per level and
 * delegating each element to the inner handler.
 */
package com.alibaba.evopack.schema.builder.serializer;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.collections.EvoBooleanArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoByteArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoCharacterArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoDoubleArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoFloatArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoIntegerArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoLongArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoObjectArrayTemplate;
import com.alibaba.evopack.handler.collections.EvoShortArraySchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 
 * <p>Description: 序列化多维数组schema构造器</p>
 *
 */
public class EvoMultiArraySerializerSchemaBuilder extends EvoAbstractSerializerSchemaBuilder {

    public EvoMultiArraySerializerSchemaBuilder(IEvoSchemaRegistry registry) {
        super(registry);
    }
    
    @Override
    public boolean matchType(Type targetType) {
        // Matches array classes such as int[] or String[][], as decided by
        // matchAtArrayTemplateBuilder.
        Class<?> targetClass = (Class<?>) targetType;
        return matchAtArrayTemplateBuilder(targetClass);
    }
    
    @Override
    public IEvoSerializerSchemaHandler buildTemplate(Object obj, boolean isNeedSchema) throws EvoSchemaBuilderException {
        int dim = 1;
        Type arrayType = obj.getClass();
        Type baseType;
        Class<?> baseClass;
        if(arrayType instanceof GenericArrayType){
            GenericArrayType type = (GenericArrayType) arrayType;
            baseType = type.getGenericComponentType();
            while(baseType instanceof GenericArrayType){
                baseType = ((GenericArrayType) baseType).getGenericComponentType();
                dim++;
            }
            if(baseType instanceof ParameterizedType){
                baseClass = (Class) ((ParameterizedType) baseType).getRawType();
            }else{
                baseClass = (Class) baseType;
            }
        }else{ 
            // Peels one component level per loop pass: for int[][][] the start is int[][] with dim
            // 1, then int[] with dim 2, then int with dim 3.
            Class<?> type = (Class<?>) arrayType;
            baseClass = type.getComponentType();
            while(baseClass.isArray()){
                baseClass = baseClass.getComponentType();
                dim++;
            }
            // For a plain class the generic base type is the element class itself; toSchema passes
            // it down but selects handlers from baseClass and dim.
            baseType = baseClass;
        }
        return toSchema(obj, baseType, baseClass, dim);
    }
    
    private IEvoSerializerSchemaHandler toSchema(Object object, Type genericBaseType, Class baseClass, int dim){
        IEvoSerializerSchemaHandler instance;
        // Primitive element types get their dedicated singleton handlers. Any other element class,
        // boxed or not, gets an object-array handler whose element handler is a class-type handler
        // backed by the registry.
        if(dim == 1){
            if(baseClass == boolean.class){
                instance = EvoBooleanArraySchemaHandler.getInstance();
            }else if(baseClass == char.class){
                instance = EvoCharacterArraySchemaHandler.getInstance();
            }else if(baseClass == short.class){
                instance = EvoShortArraySchemaHandler.getInstance();
            }else if(baseClass == int.class){
                instance = EvoIntegerArraySchemaHandler.getInstance();
            }else if(baseClass == long.class){
                instance = EvoLongArraySchemaHandler.getInstance();
            }else if(baseClass == float.class){
                instance = EvoFloatArraySchemaHandler.getInstance();
            }else if(baseClass == double.class){
                instance = EvoDoubleArraySchemaHandler.getInstance();
            }else if(baseClass == byte.class){
                instance = EvoByteArraySchemaHandler.getInstance();
            }else {
                ClassTypeSchemaHandler<?> baseSchemaHandler = new ClassTypeSchemaHandler(this.schemaRegistry);
                instance = new EvoObjectArrayTemplate(baseClass, baseSchemaHandler, baseSchemaHandler);
            }
        }else if(dim == 2){
            // The inner arrays are one-dimensional, so their class is baseClass[]. For int[][]
            // that is int[], which is what the wrapper checks each outer array's component type
            // against.
            Class componentClass = Array.newInstance(baseClass, 0).getClass();
            IEvoSerializerSchemaHandler componentTemplate = toSchema(object, genericBaseType, baseClass, dim - 1);
            instance = new ReflectionMultidimentionalArrayTemplate(componentClass, componentTemplate);
        }else{
            // At depth three or more, the inner call returns a wrapper in both the depth-two and
            // deeper branches, so the cast holds. The element class here is one array level above
            // the inner wrapper's: for int[][][] the inner wrapper holds int[] and this level
            // takes int[][].
            ReflectionMultidimentionalArrayTemplate componentTemplate = (ReflectionMultidimentionalArrayTemplate) toSchema(object, genericBaseType, baseClass, dim - 1);
            Class componentClass = Array.newInstance(componentTemplate.getSchemaClass(), 0).getClass();
            instance = new ReflectionMultidimentionalArrayTemplate(componentClass, componentTemplate);
        }
        return instance;
    }
    
    /**
     * 匹配数组模板构造的器，目前数组拆分为基本类型，复杂类型数组，以及多维数组
     * <li>多维数组最后一维是复杂类型</li>
     * <li>多维数组最后一维基础数组</li>
     * @param targetClass
     * @return 是否匹配
     */
    private boolean matchAtArrayTemplateBuilder(Class<?> targetClass) {
        return (Object) targetClass instanceof GenericArrayType ? true : targetClass.isArray();
    }
    
    /**
     * Writes one level of a nested array by delegating each element to the handler for the next
     * level down; schemaClass is the class of the elements this level expects.
     */
    static class ReflectionMultidimentionalArrayTemplate implements IEvoSerializerSchemaHandler {

        private Class                     schemaClass;

        private IEvoSerializerSchemaHandler       schemaHandler;

        public ReflectionMultidimentionalArrayTemplate(Class componentClass, IEvoSerializerSchemaHandler schemaHandler){
            this.schemaClass = componentClass;
            this.schemaHandler = schemaHandler;
        }
        
        Class getSchemaClass(){
            return this.schemaClass;
        }

        @Override
        public void write(IEvoPacker evoPacker, Object data) throws IOException {
            if (data == null) {
                evoPacker.writeNil();
            } else if (data instanceof Object[] && schemaClass.isAssignableFrom(data.getClass().getComponentType())) {
                Object[] array = (Object[]) data;
                int length = array.length;
                evoPacker.writeArrayBegin(length);
                for (int i = 0; i < length; i++) {
                    this.schemaHandler.write(evoPacker, array[i]);
                }
                evoPacker.writeArrayEnd();
            } else {
                throw new EvoMessageTypeException();
            }
            
        }

        @Override
        public String obtainSchema() {
            // Returns the same fixed text for every depth and element type.
            return "[]";
        }
        
    }

}
