/*
 * Lookups run from a value or Type to its handler, and from a schema MD5 to its JSON or its class
 * schema. registerClassTypeSchemaMapping adds a JSON schema under a given MD5 key and reports a
 * boolean, and isRegisterClassTypeSchema tells whether an MD5 is already known.
 */
package com.alibaba.evopack.schema.registry;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Handlers by type, and the schemas (JSON and class schemas) by their MD5.
 */
public interface IEvoSchemaRegistry {

    IEvoSerializerSchemaHandler getSerializerSchemaHandler(Object targetObj, boolean classSchema);

    IEvoSerializerSchemaHandler lookupSerializerCache(Type type);

    /**
     * Raw type, so the handler's read returns an unchecked value that callers must cast
     * themselves.
     */
    @SuppressWarnings("rawtypes")
    IEvoDeserializerSchemaHandler getDeserializerSchemaHandler(Type type);

    String obtainSchemaJSONByMD5(String md5);

    Map<String, String> obtainMD5SchemaJSONMapping();

    Map<String, EvoClassTypeSchema> obtainMD5ClassTypeSchemaMapping();

    boolean isRegisterClassTypeSchema(String md5);

    boolean registerClassTypeSchemaMapping(String md5SchemaKey, String jsonSchema);
}
