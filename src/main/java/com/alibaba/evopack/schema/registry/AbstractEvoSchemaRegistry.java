/*
 * Central lookup for serialization and deserialization handlers. It seeds two handler caches with
 * built-in handlers for primitives, their wrappers, common arrays and JDK collections, and falls
 * back to a builder chain for other types. When a serializer handler is built, its schema JSON is
 * hashed and stored in an MD5-to-JSON map. For class schemas, that JSON is also parsed into an
 * EvoClassTypeSchema kept in an MD5-to-class-schema map. The caches and maps come from config
 * getInstance() accessors rather than being created here.
 */
package com.alibaba.evopack.schema.registry;

import com.alibaba.evopack.config.EvoRegistryMD5ClassTypeMappingConfig;
import com.alibaba.evopack.config.EvoRegistryMD5SchemaMappingConfig;
import com.alibaba.evopack.exception.EvoSchemaBuilderException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.base.EvoBigDecimalSchemaHandler;
import com.alibaba.evopack.handler.base.EvoBigIntegerSchemaHandler;
import com.alibaba.evopack.handler.base.EvoBooleanSchemaHandler;
import com.alibaba.evopack.handler.base.EvoByteBufferSchemaHandler;
import com.alibaba.evopack.handler.base.EvoByteSchemaHandler;
import com.alibaba.evopack.handler.base.EvoCharacterSchemaHandler;
import com.alibaba.evopack.handler.base.EvoDateSchemaHandler;
import com.alibaba.evopack.handler.base.EvoDoubleSchemaHandler;
import com.alibaba.evopack.handler.base.EvoFloatSchemaHandler;
import com.alibaba.evopack.handler.base.EvoIntegerSchemaHandler;
import com.alibaba.evopack.handler.base.EvoLongSchemaHandler;
import com.alibaba.evopack.handler.base.EvoShortSchemaHandler;
import com.alibaba.evopack.handler.base.EvoStringSchemaHandler;
import com.alibaba.evopack.handler.collections.EvoBooleanArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoByteArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoCharacterArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoDoubleArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoFloatArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoIntegerArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoLongArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoShortArraySchemaHandler;
import com.alibaba.evopack.handler.collections.EvoStringArraySchemaHandler;
import com.alibaba.evopack.handler.config.EvoDeserializerSchemaHandlerConfig;
import com.alibaba.evopack.handler.config.EvoSerializerSchemaHandlerConfig;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoCollectionSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoListSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoMapSchemaHandler;
import com.alibaba.evopack.handler.generic.EvoSetSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.ext.EvoJSONArraySerializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.ext.EvoJSONObjectSerializerSchemaHandler;
import com.alibaba.evopack.schema.builder.chain.DefaultSchemaBuilderChainImpl;
import com.alibaba.evopack.schema.builder.chain.IEvoSchemaBuilderChain;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.util.EvoMD5Util;
import com.alibaba.evopack.util.EvoStringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractEvoSchemaRegistry implements IEvoSchemaRegistry {
    
    /**
     * Set by initSchemaBuilderChain and used only when a cache lookup misses.
     */
    private IEvoSchemaBuilderChain                schemaBuildChain;
    
    /**
     * Serializer handlers keyed by Type, seeded at construction and extended by
     * getSerializerSchemaHandler with every handler the chain builds.
     */
    private EvoSerializerSchemaHandlerConfig      serializerConfigCache            = EvoSerializerSchemaHandlerConfig
                                                                                           .getInstance();
    
    /**
     * Deserializer handlers keyed by Type; in this class only initSchemaDeserializerHandler adds
     * entries.
     */
    private EvoDeserializerSchemaHandlerConfig    deserializerConfigCache          = EvoDeserializerSchemaHandlerConfig
                                                                                           .getInstance();
    
    /**
     * Maps the MD5 of a schema JSON to that JSON, so obtainSchemaJSONByMD5 can turn a hash back
     * into its schema.
     */
    private Map<String, String>                   md5SchemaJSONMapping             = EvoRegistryMD5SchemaMappingConfig
                                                                                           .getInstance()
                                                                                           .getMapping();
    
    /**
     * Maps the MD5 of a class schema JSON to its parsed EvoClassTypeSchema; filled by
     * registerClassTypeSchemaMapping.
     */
    private Map<String, EvoClassTypeSchema>       md5ClassTypeSchemaMapping        = EvoRegistryMD5ClassTypeMappingConfig
                                                                                           .getInstance()
                                                                                           .getMapping();

    /**
     * Calls overridable init methods from the constructor, so a subclass override runs before the
     * subclass's own field initializers and must not depend on them.
     */
    public AbstractEvoSchemaRegistry() {
        initSchemaBuilderChain();
        initSchemaSerializerHandler();
        initSchemaDeserializerHandler();
    }

    /**
     * 初始化schema构造链
     */
    protected void initSchemaBuilderChain() {
        // The chain receives this registry while its constructor is still running.
        this.schemaBuildChain = new DefaultSchemaBuilderChainImpl(this);
    }

    /**
     * 初始化序列化通用builder
     */
    protected void initSchemaSerializerHandler() {
        
        // Each wrapper class and its primitive Class share one handler instance, so an int field
        // and an Integer field get the same handler.
        serializerConfigCache.put(BigDecimal.class, EvoBigDecimalSchemaHandler.getInstance());
        serializerConfigCache.put(BigInteger.class, EvoBigIntegerSchemaHandler.getInstance());
        serializerConfigCache.put(Boolean.class, EvoBooleanSchemaHandler.getInstance());
        serializerConfigCache.put(Boolean.TYPE, EvoBooleanSchemaHandler.getInstance());
        serializerConfigCache.put(ByteBuffer.class, EvoByteBufferSchemaHandler.getInstance());
        serializerConfigCache.put(Byte.class, EvoByteSchemaHandler.getInstance());
        serializerConfigCache.put(Byte.TYPE, EvoByteSchemaHandler.getInstance());
        serializerConfigCache.put(Character.class, EvoCharacterSchemaHandler.getInstance());
        serializerConfigCache.put(Character.TYPE, EvoCharacterSchemaHandler.getInstance());
        serializerConfigCache.put(Date.class, EvoDateSchemaHandler.getInstance());
        serializerConfigCache.put(Double.class, EvoDoubleSchemaHandler.getInstance());
        serializerConfigCache.put(Double.TYPE, EvoDoubleSchemaHandler.getInstance());
        serializerConfigCache.put(Float.class, EvoFloatSchemaHandler.getInstance());
        serializerConfigCache.put(Float.TYPE, EvoFloatSchemaHandler.getInstance());
        serializerConfigCache.put(Integer.class, EvoIntegerSchemaHandler.getInstance());
        serializerConfigCache.put(Integer.TYPE, EvoIntegerSchemaHandler.getInstance());
        serializerConfigCache.put(Long.class, EvoLongSchemaHandler.getInstance());
        serializerConfigCache.put(Long.TYPE, EvoLongSchemaHandler.getInstance());
        serializerConfigCache.put(Short.class, EvoShortSchemaHandler.getInstance());
        serializerConfigCache.put(Short.TYPE, EvoShortSchemaHandler.getInstance());
        serializerConfigCache.put(String.class, EvoStringSchemaHandler.getInstance());
        
        // Only these primitive and String array types are seeded here; any other array type has no
        // entry from this method.
        serializerConfigCache.put(byte[].class, EvoByteArraySchemaHandler.getInstance());
        serializerConfigCache.put(boolean[].class, EvoBooleanArraySchemaHandler.getInstance());
        serializerConfigCache.put(char[].class, EvoCharacterArraySchemaHandler.getInstance());
        serializerConfigCache.put(short[].class, EvoShortArraySchemaHandler.getInstance());
        serializerConfigCache.put(int[].class, EvoIntegerArraySchemaHandler.getInstance());
        serializerConfigCache.put(long[].class, EvoLongArraySchemaHandler.getInstance());
        serializerConfigCache.put(float[].class, EvoFloatArraySchemaHandler.getInstance());
        serializerConfigCache.put(double[].class, EvoDoubleArraySchemaHandler.getInstance());
        serializerConfigCache.put(String[].class, EvoStringArraySchemaHandler.getInstance());
        
        // One class-type handler, given this registry, is the element handler for every JSON,
        // list, map, set and collection handler below.
        ClassTypeSchemaHandler classTypeSchemaHandler = new ClassTypeSchemaHandler(this);
        
        // JSONObject and JSONArray are registered for serialization only; the deserializer cache
        // gets no entry for them.
        serializerConfigCache.put(JSONObject.class, new EvoJSONObjectSerializerSchemaHandler(classTypeSchemaHandler));
        serializerConfigCache.put(JSONArray.class, new EvoJSONArraySerializerSchemaHandler(classTypeSchemaHandler));
        
        // Interfaces and common concrete classes are listed separately because
        // getSerializerSchemaHandler looks up by the object's runtime class. For example, a new
        // ArrayList is found under ArrayList, not List.
        serializerConfigCache.put(java.util.List.class, new EvoListSchemaHandler(classTypeSchemaHandler));
        serializerConfigCache.put(ArrayList.class, new EvoListSchemaHandler(classTypeSchemaHandler));
        serializerConfigCache.put(LinkedList.class, new EvoListSchemaHandler(classTypeSchemaHandler));

        // The same class-type handler is passed for both keys and values.
        serializerConfigCache.put(Map.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        serializerConfigCache.put(HashMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        serializerConfigCache.put(TreeMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        serializerConfigCache.put(ConcurrentHashMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));

        serializerConfigCache.put(Set.class, new EvoSetSchemaHandler(classTypeSchemaHandler));
        serializerConfigCache.put(HashSet.class, new EvoSetSchemaHandler(classTypeSchemaHandler));
        serializerConfigCache.put(TreeSet.class, new EvoSetSchemaHandler(classTypeSchemaHandler));

        serializerConfigCache.put(Collection.class, new EvoCollectionSchemaHandler(classTypeSchemaHandler));
    }

    /**
     * 初始化反序列化器
     */
    public void initSchemaDeserializerHandler() {
        
        // Uses the same getInstance() base handlers as the serializer seeding, so each of these
        // handlers serves both directions.
        deserializerConfigCache.put(BigDecimal.class, EvoBigDecimalSchemaHandler.getInstance());
        deserializerConfigCache.put(BigInteger.class, EvoBigIntegerSchemaHandler.getInstance());
        deserializerConfigCache.put(Boolean.class, EvoBooleanSchemaHandler.getInstance());
        deserializerConfigCache.put(Boolean.TYPE, EvoBooleanSchemaHandler.getInstance());
        deserializerConfigCache.put(ByteBuffer.class, EvoByteBufferSchemaHandler.getInstance());
        deserializerConfigCache.put(Byte.class, EvoByteSchemaHandler.getInstance());
        deserializerConfigCache.put(Byte.TYPE, EvoByteSchemaHandler.getInstance());
        deserializerConfigCache.put(Character.class, EvoCharacterSchemaHandler.getInstance());
        deserializerConfigCache.put(Character.TYPE, EvoCharacterSchemaHandler.getInstance());
        deserializerConfigCache.put(Date.class, EvoDateSchemaHandler.getInstance());
        deserializerConfigCache.put(Double.class, EvoDoubleSchemaHandler.getInstance());
        deserializerConfigCache.put(Double.TYPE, EvoDoubleSchemaHandler.getInstance());
        deserializerConfigCache.put(Float.class, EvoFloatSchemaHandler.getInstance());
        deserializerConfigCache.put(Float.TYPE, EvoFloatSchemaHandler.getInstance());
        deserializerConfigCache.put(Integer.class, EvoIntegerSchemaHandler.getInstance());
        deserializerConfigCache.put(Integer.TYPE, EvoIntegerSchemaHandler.getInstance());
        deserializerConfigCache.put(Long.class, EvoLongSchemaHandler.getInstance());
        deserializerConfigCache.put(Long.TYPE, EvoLongSchemaHandler.getInstance());
        deserializerConfigCache.put(Short.class, EvoShortSchemaHandler.getInstance());
        deserializerConfigCache.put(Short.TYPE, EvoShortSchemaHandler.getInstance());
        deserializerConfigCache.put(String.class, EvoStringSchemaHandler.getInstance());

        deserializerConfigCache.put(byte[].class, EvoByteArraySchemaHandler.getInstance());
        deserializerConfigCache.put(boolean[].class, EvoBooleanArraySchemaHandler.getInstance());
        deserializerConfigCache.put(short[].class, EvoShortArraySchemaHandler.getInstance());
        deserializerConfigCache.put(int[].class, EvoIntegerArraySchemaHandler.getInstance());
        deserializerConfigCache.put(long[].class, EvoLongArraySchemaHandler.getInstance());
        deserializerConfigCache.put(float[].class, EvoFloatArraySchemaHandler.getInstance());
        deserializerConfigCache.put(double[].class, EvoDoubleArraySchemaHandler.getInstance());
        deserializerConfigCache.put(char[].class, EvoCharacterArraySchemaHandler.getInstance());
        deserializerConfigCache.put(String[].class, EvoStringArraySchemaHandler.getInstance());
        
        // A separate class-type handler instance from the one created in
        // initSchemaSerializerHandler; the two are not shared.
        ClassTypeSchemaHandler classTypeSchemaHandler = new ClassTypeSchemaHandler(this);
        
        deserializerConfigCache.put(java.util.List.class, new EvoListSchemaHandler(classTypeSchemaHandler));
        deserializerConfigCache.put(ArrayList.class, new EvoListSchemaHandler(classTypeSchemaHandler));
        deserializerConfigCache.put(LinkedList.class, new EvoListSchemaHandler(classTypeSchemaHandler));
        
        deserializerConfigCache.put(Map.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        deserializerConfigCache.put(HashMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        deserializerConfigCache.put(TreeMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        deserializerConfigCache
            .put(ConcurrentHashMap.class, new EvoMapSchemaHandler(classTypeSchemaHandler, classTypeSchemaHandler));
        
        deserializerConfigCache.put(Set.class, new EvoSetSchemaHandler(classTypeSchemaHandler));
        deserializerConfigCache.put(HashSet.class, new EvoSetSchemaHandler(classTypeSchemaHandler));
        deserializerConfigCache.put(TreeSet.class, new EvoSetSchemaHandler(classTypeSchemaHandler));
        
        deserializerConfigCache.put(Collection.class, new EvoCollectionSchemaHandler(classTypeSchemaHandler));
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public IEvoSerializerSchemaHandler getSerializerSchemaHandler(Object targetObj, boolean classSchema) {
        // A null object has no class to key on, so null is returned instead of a handler.
        if (targetObj == null) {
            return null;
        }
        Type clazzType = targetObj.getClass();
        IEvoSerializerSchemaHandler evoSchemaHandler = null;
        // A hit returns the cached handler without touching the MD5 maps, so seeded handlers are
        // never registered there.
        evoSchemaHandler = this.lookupSerializerCache(clazzType);
        if (evoSchemaHandler == null) {
            evoSchemaHandler = schemaBuildChain.buildSerializerSchemaHandler(targetObj, classSchema);
            if (evoSchemaHandler == null) {
                // If the chain cannot build a handler, the call ends with an exception rather than
                // returning null.
                throw new EvoSchemaBuilderException("can not automatic build schema handler. target type ["
                                                    + targetObj.getClass() + "]");
            }
            
            // A handler whose schema is "{}" or "[]" skips the registration block below but is
            // still cached.
            String schemaJSON = evoSchemaHandler.obtainSchema();
            // register non-empty schemas under their MD5
            if (!(EvoStringUtil.equalsIgnoreCase("{}", schemaJSON) || EvoStringUtil.equalsIgnoreCase("[]", schemaJSON))) {
                String md5 = EvoMD5Util.getMD5String(schemaJSON, true);
                // The first JSON stored under an MD5 wins; a later identical hash leaves the entry
                // unchanged.
                if (!this.md5SchemaJSONMapping.containsKey(md5)) {
                    this.md5SchemaJSONMapping.put(md5, schemaJSON);
                }
                // Class schemas are also parsed into EvoClassTypeSchema so the field list can be
                // looked up by MD5.
                if (classSchema) {
                    registerClassTypeSchemaMapping(md5, schemaJSON);
                }
            }
            // Caching comes last, so a second call for the same class returns at the lookup above
            // and never reaches the builder or the MD5 maps again.
            serializerConfigCache.put(clazzType, evoSchemaHandler);
        }
        return evoSchemaHandler;
    }
    
    @Override
    public String obtainSchemaJSONByMD5(String md5) {
        // A null or blank key returns null without a lookup; an unknown key also yields null from
        // the map.
        return EvoStringUtil.isBlank(md5) ? null : this.md5SchemaJSONMapping.get(md5);
    }
    
    @Override
    public Map<String, EvoClassTypeSchema> obtainMD5ClassTypeSchemaMapping() {
        // Returns the field itself, not a copy, so changes made by callers affect this registry.
        return this.md5ClassTypeSchemaMapping;
    }
    
    @Override
    public Map<String, String> obtainMD5SchemaJSONMapping() {
        return this.md5SchemaJSONMapping;
    }
    
    @Override
    public boolean isRegisterClassTypeSchema(String md5) {
        // True once registerClassTypeSchemaMapping has stored the key, whether during
        // serialization or through a direct call.
        return this.md5ClassTypeSchemaMapping.containsKey(md5);
    }
    
    @Override
    public boolean registerClassTypeSchemaMapping(String md5SchemaKey, String jsonSchema) {
        if (!this.md5ClassTypeSchemaMapping.containsKey(md5SchemaKey)) {
            // Expects a JSON array of field schemas, the same shape EvoClassTypeSchema produces
            // when it serializes its list.
            List<EvoFieldSchema> fieldSchemas = JSON.parseArray(jsonSchema, EvoFieldSchema.class);
            // JSON alone names no class, so the schema gets a null class and validateSchema
            // returns false for it. Its own MD5 is recomputed from the reparsed list in its
            // constructor.
            EvoClassTypeSchema classTypeSchema = new EvoClassTypeSchema(null, fieldSchemas);
            this.md5ClassTypeSchemaMapping.put(md5SchemaKey, classTypeSchema);
        }
        // Returns true whether the key was new or already present, so the result does not tell the
        // caller which happened.
        return true;
    }
    
    @Override
    public IEvoSerializerSchemaHandler lookupSerializerCache(Type type) {
    	// Plain cache read with no building; null means the type is not cached.
    	return serializerConfigCache.get(type);
    }
    
    @Override
    public IEvoDeserializerSchemaHandler<?> getDeserializerSchemaHandler(Type type) {
    	IEvoDeserializerSchemaHandler<?> deserializerSchemaHandler = (IEvoDeserializerSchemaHandler) deserializerConfigCache.get(type);
    	if(deserializerSchemaHandler == null) {
    		// Unlike the serializer path, the built handler is not put back into the cache and a
    		// null result is returned as is. Each miss for the same type therefore goes through
    		// the chain again.
    		deserializerSchemaHandler = schemaBuildChain.buildDeserializerSchemaHandlerByType(type);
    	}
        return deserializerSchemaHandler;
    }
}
