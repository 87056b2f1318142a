/*
 * Converts Java objects to and from two encodings, a compact byte format and a JSON-text format,
 * and can also turn decoded byte payloads into fastjson trees using class schemas keyed by MD5.
 * Each write makes a fresh packer, gets a serializer handler from the static schema registry, and
 * returns the bytes together with the packer's index-to-MD5 map. Each typed read wraps the input
 * in a fresh unpacker and hands it to a deserializer handler from the same registry. The
 * schema-driven JSON path first decodes a generic IEvoValue tree, then loads or stores class
 * schemas, through the optional storage listener where one is set, and finally walks the tree
 * recursively. The registry is static and the listener is per instance, so schemas registered
 * through any instance are visible to every other.
 */
package com.alibaba.evopack;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.exception.EvoNoSchemaInfoException;
import com.alibaba.evopack.exception.EvoPackObjectException;
import com.alibaba.evopack.exception.EvoUnpackObjectException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.listener.EvopackAndroidStorageListener;
import com.alibaba.evopack.packer.bytes.EvoBytesBufferPacker;
import com.alibaba.evopack.packer.json.EvoJSONBufferPacker;
import com.alibaba.evopack.result.pack.EvoPackBytesResult;
import com.alibaba.evopack.result.pack.EvoPackJSONResult;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.schema.registry.DefaultSchemaRegistry;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;
import com.alibaba.evopack.type.IEvoArrayValue;
import com.alibaba.evopack.type.IEvoClassValue;
import com.alibaba.evopack.type.IEvoMapValue;
import com.alibaba.evopack.type.IEvoValue;
import com.alibaba.evopack.unpacker.IEvoBufferUnpacker;
import com.alibaba.evopack.unpacker.bytes.EvoBytesBufferUnpacker;
import com.alibaba.evopack.unpacker.json.EvoSimpleBufferUnpacker;
import com.alibaba.evopack.util.EvoStringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EvoPack算法解码类，将byte[]映射为Java对象或者是FastJSON的JSONObject等
 * 
 * 
 */
public class EvoPackAlgorithm {

    /**
     * Static, so one registry serves every instance in the JVM: serializer and deserializer
     * lookups, schema registration and the MD5 to class-schema map passed into the converters all
     * come from here.
     */
    private static final IEvoSchemaRegistry          schemaRegistry = new DefaultSchemaRegistry();                        // 全局的Schema注册表

    /**
     * Optional; while it is null, loadClassTypeSchema consults only the registry and
     * storageClassTypeSchema only registers in memory, with nothing persisted.
     */
    private EvopackAndroidStorageListener evopackStorageListener;                                                              // SchemaStorage监听器


    /**
     * 将任意对象编码为JSONBuffer序列化内容
     *
     * @param obj
     */
    public <T> EvoPackJSONResult writeToJSONString(T obj) throws EvoPackObjectException, IOException {
        // A new packer per call, so no buffer or schema-index state carries over between writes.
        EvoJSONBufferPacker evobufPacker = createJSONBufferPacker();

        // 检查是否空
        if (obj == null) {
            // A null object still gives a non-empty payload, a single nil marker, and the result
            // carries a null schema map.
            evobufPacker.writeNil();
            return new EvoPackJSONResult(null, evobufPacker.toByteArray());
        }

        // The second argument is false here, so JSON output never asks the registry for
        // class-schema recording, unlike writeToBytes with NeedClassSchema.
        IEvoSerializerSchemaHandler serialier = schemaRegistry.getSerializerSchemaHandler(obj, false);
        if (serialier == null) {// 查找对象的序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoPackObjectException("lookup or register schema serialier error." + obj.getClass().getName());
        }

        serialier.write(evobufPacker, obj);

        // The index-to-MD5 map is read only after write, so it reflects the classes the handler
        // actually packed into this buffer.
        return new EvoPackJSONResult(evobufPacker.getPackerStack().getIndexMd5SchemeMap(), evobufPacker.toByteArray());
    }

    /**
     * 将对象转换为Bytes字节
     *
     * @param obj
     */
    public <T> EvoPackBytesResult writeToBytes(T obj) throws EvoPackObjectException, IOException {
        // An empty feature array enables nothing beyond the packer's own defaults.
        return this.writeToBytes(obj, new EvoSerializerFeature[] {});
    }

    /**
     * 将对象转换为Bytes字节,并设定序列化特征，如是否需要记录元数据
     *
     * @param obj
     * @param feature
     */
    public <T> EvoPackBytesResult writeToBytes(T obj, EvoSerializerFeature... feature) throws EvoPackObjectException,
                                                                                       IOException {
        EvoBytesBufferPacker evobufPacker = createBytesBufferPacker();

        // 检查是否空
        if (obj == null) {
            // The null check comes before the features are applied, so features have no effect on
            // a null object.
            evobufPacker.writeNil();
            return new EvoPackBytesResult(null, evobufPacker.toByteArray());
        }

        // Features can only be switched on here, never off; a feature listed twice is simply set
        // again.
        for (EvoSerializerFeature curfeture : feature) {
            evobufPacker.config(curfeture, true);
        }

        // Whether NeedClassSchema ended up enabled is passed to the registry, so the choice of
        // handler depends on the requested features.
        IEvoSerializerSchemaHandler serialier = schemaRegistry.getSerializerSchemaHandler(obj,
                evobufPacker.isEnabled(EvoSerializerFeature.NeedClassSchema));
        if (serialier == null) {// 查找对象的序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoPackObjectException("lookup or register schema serialier error." + obj.getClass().getName());
        }

        serialier.write(evobufPacker, obj);

        return new EvoPackBytesResult(evobufPacker.getPackerStack().getIndexMd5SchemeMap(), evobufPacker.toByteArray());
    }

    /**
     * 将字节数组转换为EvoValue Schema，可以用于元语解析
     *
     * @param data
     */
    public IEvoValue readFromBytes(byte[] data) throws EvoUnpackObjectException, IOException {
        // A null or zero-length array gives null rather than a nil value, which is why callers
        // test for both null and isNilValue.
        return (data == null || data.length <= 0) ? null : this.createBytesBufferUnpacker().wrap(data).readValue();
    }

    /**
     * Makes the schema for one MD5 available in the registry: returns at once if it is already
     * registered, otherwise asks the listener for the JSON and registers it when non-blank. With
     * no listener or a blank answer nothing is registered and nothing is thrown here; a missing
     * schema shows up only later, as EvoNoSchemaInfoException in convertClassToJSON, when a class
     * value refers to it.
     */
    private void loadClassTypeSchema(String schemaMD5) throws EvoNoSchemaInfoException {
        if (schemaRegistry.isRegisterClassTypeSchema(schemaMD5)) {// 如果已经注册过，直接返回
            return;
        }

        // 通过存储监听器加载SchemaJSON
        if (evopackStorageListener != null) {
            // 根据MD5值获得具体的Schema信息
            String schemaJSON = evopackStorageListener.loadClassSchema(schemaMD5);
            if (EvoStringUtil.isNotBlank(schemaJSON)) {
                schemaRegistry.registerClassTypeSchemaMapping(schemaMD5, schemaJSON);
            }
        }
    }

    /**
     * A blank MD5 or blank JSON is ignored completely. Registration comes before the listener
     * call, so the schema is usable in memory even if persisting it fails.
     */
    private void storageClassTypeSchema(String schemaMD5, String schemaJSON) {
        if (EvoStringUtil.isBlank(schemaMD5) || EvoStringUtil.isBlank(schemaJSON)) {
            return;
        }

        schemaRegistry.registerClassTypeSchemaMapping(schemaMD5, schemaJSON);

        // 通过存储监听器保存Schema
        if (evopackStorageListener != null) {
            evopackStorageListener.storageClassSchema(schemaMD5, schemaJSON);
        }
    }

    /**
     * 将字节数组转换为JSONObject类
     *
     * @param data  Buffer字节数据
     * @param evoIndexMd5Map
     * @param schemaJSONMap
     * @param schemaMD5
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public JSONObject readFromBytes(byte[] data, Map<Byte, String> evoIndexMd5Map, Map<String, String> schemaJSONMap,
                                    String schemaMD5) throws EvoUnpackObjectException, IOException {
        // Unlike the two-argument overload, this returns an empty JSONObject, never null, for
        // null, empty or nil data. That early return also skips steps 1 and 2, so schemas sent
        // along with a nil payload are not stored.
        JSONObject dataResult = new JSONObject();

        IEvoValue evoValue = readFromBytes(data);
        if (evoValue == null || evoValue.isNilValue()) {
            return dataResult;
        }

        // 1,加载索引对应的类Schema
        if (evoIndexMd5Map != null && !evoIndexMd5Map.isEmpty()) {
            // Every MD5 the payload refers to is loaded before conversion, because
            // convertClassToJSON throws when it finds an MD5 with no schema.
            for (Byte index : evoIndexMd5Map.keySet()) {
                this.loadClassTypeSchema(evoIndexMd5Map.get(index));
            }
        }

        // 2,存储新的类Schema
        if (schemaJSONMap != null && !schemaJSONMap.isEmpty()) {
            // Runs after step 1, so a schema that the registry and listener lacked but the message
            // carried is registered here before conversion begins.
            for (String schemaKey : schemaJSONMap.keySet()) {
                this.storageClassTypeSchema(schemaKey, schemaJSONMap.get(schemaKey));
            }
        }

        // 3,转换Result结果
        dataResult.put("result", this.convertValueToJSON(evoValue, evoIndexMd5Map,
                                                         schemaRegistry.obtainMD5ClassTypeSchemaMapping()));
        // The caller's schemaMD5 is echoed back unchanged; it is not checked against either map.
        dataResult.put("schemaMD5", schemaMD5);

        return dataResult;
    }

    /**
     *
     * @param data              Buffer字节数据
     * @param evoIndexMd5Map
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public JSONObject readFromBytes(byte[] data, Map<Byte, String> evoIndexMd5Map) throws EvoUnpackObjectException,
                                                                                  IOException {
        // Loads and stores no schemas, so any class values can be converted only if their schemas
        // are already in the shared registry; null, empty or nil data gives null.
        IEvoValue evoValue = readFromBytes(data);
        if (evoValue == null || evoValue.isNilValue()) {
            return null;
        }

        JSONObject dataResult = new JSONObject();
        // Uses the registry's full current MD5 to class-schema map, not only the schemas this
        // payload mentions.
        dataResult.put("result", convertValueToJSON(evoValue, evoIndexMd5Map,
                                                    schemaRegistry.obtainMD5ClassTypeSchemaMapping()));

        return dataResult;
    }

    /**
     * 将EvoValue Schema转换为普通JSON对象
     *
     * @param evoValue            元语Value
     * @param evoIndexMd5Map      类MD5信息
     * @param evoMD5ClassSchemaMap 类Schema映射表
     */
    protected Object convertValueToJSON(IEvoValue evoValue, Map<Byte, String> evoIndexMd5Map,
                                        Map<String, EvoClassTypeSchema> evoMD5ClassSchemaMap) {
        // Type tests run in a fixed order and the first match wins. Scalars map to the matching
        // boxed Java value, maps and class values to JSONObject, and arrays to JSONArray. Any
        // other kind, including the default-value marker that only convertFieldToJSON handles,
        // yields null.
        if (evoValue == null || evoValue.isNilValue()) {
            return null;
        }

        Object dataResult = null;
        if (evoValue.isBooleanValue()) {
            dataResult = evoValue.asBooleanValue().getBoolean();
        } else if (evoValue.isRawValue()) {
            dataResult = evoValue.asRawValue().getString();
        } else if (evoValue.isDateValue()) {
            dataResult = evoValue.asDateValue().getDateValue();
        } else if (evoValue.isFloatValue()) {
            dataResult = evoValue.asFloatValue().getFloat();
        } else if (evoValue.isDoubleValue()) {
            dataResult = evoValue.asDoubleValue().getDouble();
        } else if (evoValue.isIntegerValue()) {
            dataResult = evoValue.asIntegerValue().getInt();
        } else if (evoValue.isLongValue()) {
            dataResult = evoValue.asLongValue().getLong();
        } else if (evoValue.isBigIntegerValue()) {
            dataResult = evoValue.asBigIntegerValue().getBigInteger();
        } else if (evoValue.isMapValue()) {
            dataResult = this.convertMapToJSON(evoValue.asMapValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        } else if (evoValue.isClassValue()) {
            dataResult = this.convertClassToJSON(evoValue.asClassValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        } else if (evoValue.isArrayValue()) {
            dataResult = this.convertListToJSON(evoValue.asArrayValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        }

        return dataResult;

    }

    /**
     * A null or empty array gives an empty JSONArray, never null. Nil elements become null
     * entries, so length and positions are kept: [1, nil, "a"] becomes [1, null, "a"].
     */
    private JSONArray convertListToJSON(IEvoArrayValue evoValue, Map<Byte, String> evoIndexMd5Map,
                                        Map<String, EvoClassTypeSchema> evoMD5ClassSchemaMap) {

        JSONArray jsonArray = new JSONArray();
        if (evoValue == null || evoValue.isEmpty()) {
            return jsonArray;
        }

        for (IEvoValue curValue : evoValue.getElementArray()) {
            Object jsonValue = this.convertValueToJSON(curValue, evoIndexMd5Map, evoMD5ClassSchemaMap);
            jsonArray.add(jsonValue);
        }

        return jsonArray;
    }

    private JSONObject convertMapToJSON(IEvoMapValue mapValue, Map<Byte, String> evoIndexMd5Map,
                                        Map<String, EvoClassTypeSchema> evoMD5ClassSchemaMap) {

        JSONObject mapJson = new JSONObject();
        // An empty map gives an empty JSONObject rather than null.
        if (mapValue.asMapValue() == null || mapValue.asMapValue().isEmpty()) {
            return mapJson;
        }

        for (Map.Entry<IEvoValue, IEvoValue> curkv : mapValue.entrySet()) {
            // Keys are converted recursively and then turned into strings, so an integer key 5
            // becomes "5"; two keys with the same string form collide, and the later entry
            // replaces the earlier.
            mapJson.put(this.convertValueToJSON(curkv.getKey(), evoIndexMd5Map, evoMD5ClassSchemaMap).toString(),
                        this.convertValueToJSON(curkv.getValue(), evoIndexMd5Map, evoMD5ClassSchemaMap));
        }

        return mapJson;
    }

    /**
     * A class value carries only a one-byte index. The index is mapped to an MD5 through
     * evoIndexMd5Map, the MD5 to a schema through the registry map, and field values are matched
     * to schema fields by position. For example, schema fields [id, name] with values [7, "x"]
     * give {"id":7,"name":"x"}.
     */
    private JSONObject convertClassToJSON(IEvoClassValue classValue, Map<Byte, String> evoIndexMd5Map,
                                          Map<String, EvoClassTypeSchema> evoMD5ClassSchemaMap) {

        if (classValue == null) {
            return null;
        }

        JSONObject valuejson = new JSONObject();

        // 获得类的MD5类型
        String classMD5 = evoIndexMd5Map.get(classValue.getMD5index());
        // An index with no MD5 gives an empty object rather than an error, whereas a known MD5
        // with no schema throws just below.
        if (EvoStringUtil.isBlank(classMD5)) {
            return valuejson;
        }

        EvoClassTypeSchema classSchema = evoMD5ClassSchemaMap.get(classMD5);
        if (classSchema == null || classSchema.isEmpty()) {
            throw new EvoNoSchemaInfoException();
        }

        for (int i = 0; i < classSchema.getFieldCount(); i++) {
            EvoFieldSchema fieldScheme = (EvoFieldSchema) classSchema.getFieldSchemas().get(i);
            // A null or blank-keyed field is skipped, but i still advances, so later fields stay
            // aligned with their values.
            if (fieldScheme == null || EvoStringUtil.isBlank(fieldScheme.getKey())) {
                continue;
            }

            // The same index i is used for the value, so the value order must match the schema's
            // field order.
            IEvoValue evoFieldValue = classValue.getFieldValue(i);
            Object jsonValue = this.convertFieldToJSON(evoFieldValue, fieldScheme, evoIndexMd5Map,
                                                       evoMD5ClassSchemaMap);
            valuejson.put(fieldScheme.getKey(), jsonValue);
        }

        return valuejson;
    }

    /**
     * Works like convertValueToJSON but uses the field schema: strings get its prefix and suffix,
     * and the default-value marker is replaced by the schema's default JSON. Nested maps, classes
     * and arrays go back through the general converters, so fields inside nested values get no
     * prefix, suffix or default treatment.
     */
    private Object convertFieldToJSON(IEvoValue fieldValue, EvoFieldSchema evoFieldSchema,
                                      Map<Byte, String> evoIndexMd5Map, Map<String, EvoClassTypeSchema> evoMD5ClassSchemaMap) {

        Object dataResult = null;
        if (fieldValue.isNilValue()) {
            return dataResult;
        }

        if (fieldValue.isBooleanValue()) {
            dataResult = fieldValue.asBooleanValue().getBoolean();
        } else if (fieldValue.isRawValue()) {
            // Blank prefix or suffix parts are left out: prefix "pre-", suffix "-end" and raw "x"
            // give "pre-x-end", and with only a suffix "-end" the result is "x-end".
            StringBuffer contentJson = new StringBuffer();
            if (EvoStringUtil.isNotBlank(evoFieldSchema.getPrefix())) {
                contentJson.append(evoFieldSchema.getPrefix());
            }

            contentJson.append(fieldValue.asRawValue().getString());

            if (EvoStringUtil.isNotBlank(evoFieldSchema.getSuffix())) {
                contentJson.append(evoFieldSchema.getSuffix());
            }

            dataResult = contentJson.toString();
        } else if (fieldValue.isDateValue()) {
            dataResult = fieldValue.asDateValue().getDateValue();
        } else if (fieldValue.isFloatValue()) {
            dataResult = fieldValue.asFloatValue().getFloat();
        } else if (fieldValue.isDoubleValue()) {
            dataResult = fieldValue.asDoubleValue().getDouble();
        } else if (fieldValue.isIntegerValue()) {
            dataResult = fieldValue.asIntegerValue().getInt();
        } else if (fieldValue.isLongValue()) {
            dataResult = fieldValue.asLongValue().getLong();
        } else if (fieldValue.isBigIntegerValue()) {
            dataResult = fieldValue.asBigIntegerValue().getBigInteger();
        } else if (fieldValue.isMapValue()) {
            dataResult = this.convertMapToJSON(fieldValue.asMapValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        } else if (fieldValue.isClassValue()) {
            dataResult = this.convertClassToJSON(fieldValue.asClassValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        } else if (fieldValue.isArrayValue()) {
            dataResult = this.convertListToJSON(fieldValue.asArrayValue(), evoIndexMd5Map, evoMD5ClassSchemaMap);
        } else if (fieldValue.isDefaultValue()) {
            // The schema stores its default as JSON text, and JSON.parse returns the matching
            // fastjson value: the text 0 gives a number and [] gives a JSONArray.
            String defJson = evoFieldSchema.getDefaultValue();
            dataResult = JSON.parse(defJson);
        }

        return dataResult;
    }

    /**
     * 将ByteArray字节转换为Java对象
     *
     * @param data  Buffer字节数据
     * @param clazz Java类的描述
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <T> T readFromBytes(byte[] data, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        // Only null is rejected here; an empty array is passed on to the unpacker, unlike
        // readFromBytes(byte[]), which returns null for it.
        if (data == null || clazz == null) {
            return null;
        }

        // The handler is chosen by the target class itself, so each class has its own deserializer
        // in the shared registry.
        IEvoDeserializerSchemaHandler<T> deserializer = schemaRegistry.getDeserializerSchemaHandler(clazz);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        return readFromBytes(data, deserializer);
    }

    /**
     * 将Bytes集合转换为指定的列表
     *
     * @param bytes
     * @param clazz
     */
    public <T> List<T> readBytesAsList(byte[] bytes, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        if (bytes == null || clazz == null) {
            return null;
        }

        // The handler is looked up by List.class, not by the element class; the element class is
        // passed to read as an extra argument, while the error message names the element class.
        IEvoDeserializerSchemaHandler<T> deserializer = schemaRegistry.getDeserializerSchemaHandler(List.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        EvoBytesBufferUnpacker evoUnpacker = this.createBytesBufferUnpacker().wrap(bytes);
        return (List<T>) deserializer.read(evoUnpacker, clazz);
    }

    /**
     * 将Bytes集合转换为指定的集合
     *
     * @param bytes
     * @param clazz
     */
    public <T> Set<T> readBytesAsSet(byte[] bytes, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        if (bytes == null || clazz == null) {
            return null;
        }

        // Same pattern as readBytesAsList: the Set handler, with the element class passed at read
        // time.
        IEvoDeserializerSchemaHandler<T> deserializer = schemaRegistry.getDeserializerSchemaHandler(Set.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        EvoBytesBufferUnpacker evoUnpacker = this.createBytesBufferUnpacker().wrap(bytes);
        return (Set<T>) deserializer.read(evoUnpacker, clazz);
    }

    /**
     * 将Bytes集合转换为指定的Map
     * 
     * @param bytes
     * @param keyClazz
     * @param valueClazz
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <K, V> Map<K, V> readBytesAsMap(byte[] bytes, Class<K> keyClazz, Class<V> valueClazz)
                                                                                                throws EvoUnpackObjectException,
                                                                                                IOException {
        if (bytes == null || keyClazz == null || valueClazz == null) {
            return null;
        }

        // One Map handler serves every key and value type; both classes are supplied at read time
        // and the result is cast without checks.
        IEvoDeserializerSchemaHandler<?> deserializer = schemaRegistry.getDeserializerSchemaHandler(Map.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + Map.class.getName());
        }

        EvoBytesBufferUnpacker evoUnpacker = this.createBytesBufferUnpacker().wrap(bytes);
        return (Map<K, V>) deserializer.read(evoUnpacker, keyClazz, valueClazz);
    }

    /**
     * 将ByteArray字节转换为Java对象
     *
     * @param data          Buffer字节数据
     * @param schemaHandler 自定义反序列化过程
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    private <T> T readFromBytes(byte[] data, IEvoDeserializerSchemaHandler<T> schemaHandler) throws EvoUnpackObjectException,
                                                                                            IOException {
        // 将数据转换为Unpacker
        IEvoBufferUnpacker unpacker = this.createBytesBufferUnpacker().wrap(data);

        // 反序列化对象
        return schemaHandler.read(unpacker);
    }

    /**
     * 直接将JSON映射为Java Map类
     *
     * @param json
     * @param keyClazz   Map键类型
     * @param valueClazz Map值类型
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <K, V> Map<K, V> readJSONAsMap(String json, Class<K> keyClazz, Class<V> valueClazz)
                                                                                              throws EvoUnpackObjectException,
                                                                                              IOException {
        // Blank JSON or a missing key or value class gives null rather than an empty map.
        if (EvoStringUtil.isBlank(json) || keyClazz == null || valueClazz == null) {
            return null;
        }

        IEvoDeserializerSchemaHandler<?> deserializer = schemaRegistry.getDeserializerSchemaHandler(Map.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + Map.class.getName());
        }

        // getBytes() encodes with the platform default charset, so the unpacker sees bytes in that
        // charset, not the original characters.
        EvoSimpleBufferUnpacker evoUnpacker = this.createJSONBufferUnpacker().wrap(json.getBytes());
        return (Map<K, V>) deserializer.read(evoUnpacker, keyClazz, valueClazz);
    }

    /**
     * 将JSON映射为Java List类
     *
     * @param jsonMsg
     * @param clazz
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <T> List<T> readJSONAsList(String jsonMsg, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        if (EvoStringUtil.isBlank(jsonMsg) || clazz == null) {
            return null;
        }

        // As with the byte path, the List handler is shared and the element class drives the
        // result type.
        IEvoDeserializerSchemaHandler<T> deserializer = schemaRegistry.getDeserializerSchemaHandler(List.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        EvoSimpleBufferUnpacker evoUnpacker = this.createJSONBufferUnpacker().wrap(jsonMsg.getBytes());
        return (List<T>) deserializer.read(evoUnpacker, clazz);
    }

    /**
     * 将JSON映射为Java Set类
     *
     * @param jsonMsg
     * @param clazz
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <T> Set<T> readJSONAsSet(String jsonMsg, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        if (EvoStringUtil.isBlank(jsonMsg) || clazz == null) {
            return null;
        }

        // Set counterpart of readJSONAsList; blank input or a null class gives null.
        IEvoDeserializerSchemaHandler<T> deserializer = schemaRegistry.getDeserializerSchemaHandler(Set.class);
        if (deserializer == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        EvoSimpleBufferUnpacker evoUnpacker = this.createJSONBufferUnpacker().wrap(jsonMsg.getBytes());
        return (Set<T>) deserializer.read(evoUnpacker, clazz);
    }

    /**
     * 将JSON映射为Java类,通过泛型，自动推断映射的内容
     *
     * @param jsonMsg JSON字符串
     * @param clazz
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public <T> T readFromJSON(String jsonMsg, Class<T> clazz) throws EvoUnpackObjectException, IOException {
        if (EvoStringUtil.isBlank(jsonMsg) || clazz == null) {
            return null;
        }

        // The handler is chosen by the target class, then the text goes through the private
        // overload, which wraps it in a fresh JSON unpacker.
        IEvoDeserializerSchemaHandler<T> schemaHandler = schemaRegistry.getDeserializerSchemaHandler(clazz);
        if (schemaHandler == null) {// 查找对象的反序列化SchemaHandler，如果没有就动态创建并注册
            throw new EvoUnpackObjectException("lookup or register schema handler error." + clazz.getName());
        }

        return this.readFromJSON(jsonMsg, schemaHandler);
    }

    /**
     * 将JSON映射为Java类
     *
     * @param jsonMsg
     * @param schemaHandler
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    private <T> T readFromJSON(String jsonMsg, IEvoDeserializerSchemaHandler<T> schemaHandler) throws EvoUnpackObjectException,
                                                                                              IOException {
        // Blank input and a null handler are checked again here; either case returns null.
        if (EvoStringUtil.isBlank(jsonMsg) || schemaHandler == null) {
            return null;
        }

        // 将数据转换为Unpacker
        EvoSimpleBufferUnpacker unpacker = this.createJSONBufferUnpacker().wrap(jsonMsg.getBytes());

        // 反序列化对象
        return schemaHandler.read(unpacker);
    }

    /**
     * 直接将JSON字符串解码为IEvoValue信息
     *
     * @param jsonMsg
     * @throws EvoUnpackObjectException
     * @throws IOException
     */
    public IEvoValue readFromJSONString(String jsonMsg) throws EvoUnpackObjectException, IOException {
        if (EvoStringUtil.isBlank(jsonMsg)) {
            return null;
        }

        // 将数据转换为Unpacker
        EvoSimpleBufferUnpacker unpacker = this.createJSONBufferUnpacker().wrap(jsonMsg.getBytes());

        // Decodes JSON text into the same generic IEvoValue model that readFromBytes(byte[])
        // produces from bytes, with no schema or target class involved.
        return unpacker.readValue();
    }

    /**
     * 根据Schema的MD5查找完整的Schema信息
     *
     * @param schemaMD5
     */
    public String getSchemaJSONByMD5(String schemaMD5) {
        // Reads from the static registry, so it sees schemas registered through any instance.
        return schemaRegistry.obtainSchemaJSONByMD5(schemaMD5);
    }

    /**
     * 查看全量Schema表
     */
    public Map<String, String> obtainMD5SchemaJSONMapping() {
        // Whole MD5 to schema-JSON table from the shared registry.
        return schemaRegistry.obtainMD5SchemaJSONMapping();
    }

    /**
     * 查看全量Class类Schema表
     */
    public Map<String, EvoClassTypeSchema> obtainMD5ClassTypeSchemaMapping() {
        // The same map the converters receive as evoMD5ClassSchemaMap.
        return schemaRegistry.obtainMD5ClassTypeSchemaMapping();
    }

    /**
     * 创建JSONBufferPacker包装类
     */
    protected EvoJSONBufferPacker createJSONBufferPacker() {
        // Protected factory: each call returns a new packer, and a subclass can override it to
        // supply a differently configured one to every write.
        return new EvoJSONBufferPacker();
    }

    /**
     * 创建JSONBufferUnpacker包装类
     */
    protected EvoSimpleBufferUnpacker createJSONBufferUnpacker() {
        // Used by every JSON-text read path; a new unpacker per call, so reads share no buffer
        // state.
        return new EvoSimpleBufferUnpacker();
    }

    /**
     * 创建BytesBufferPacker包装类
     */
    protected EvoBytesBufferPacker createBytesBufferPacker() {
        // Used by writeToBytes; a new packer per call.
        return new EvoBytesBufferPacker();
    }

    /**
     * 创建BytesBufferUnpacker包装类
     */
    protected EvoBytesBufferUnpacker createBytesBufferUnpacker() {
        // Used by every byte read path, including the generic readFromBytes(byte[]).
        return new EvoBytesBufferUnpacker();
    }

    /**
     * 设置Evopack存储管理器，用于加载和保存类Schema
     *
     * @see EvopackAndroidStorageListener
     */
    public void setEvopackStorageListener(EvopackAndroidStorageListener evopackStorageListener) {
        // A replacement applies from the next load or store; setting null turns persistence off
        // and leaves only the in-memory registry.
        this.evopackStorageListener = evopackStorageListener;
    }

}
