/*
 * Stand-in for fastjson's JSONObject (outside code, not served): an ordered map of names to
 * values with the typed getters that fastjson offers; see JSON for how values are converted.
 */
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        // The no-argument constructor of fastjson's own JSONObject is backed by a HashMap, so its
        // key order is not kept; this stub keeps insertion order.
        map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(int initialCapacity) {
        map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    /** Ordered or not, the keys keep their insertion order. */
    public JSONObject(boolean ordered) {
        // The flag is ignored here, whereas fastjson uses a HashMap when ordered is false.
        this();
    }

    public JSONObject(Map<String, Object> map) {
        // Unlike fastjson, which throws IllegalArgumentException on a null map, this stub falls
        // back to an empty LinkedHashMap.
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> inner = (Map<String, Object>) value;
            return new JSONObject(inner);
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        return (JSONObject) toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> inner = (List<Object>) value;
            return new JSONArray(inner);
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        return (JSONArray) toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return cast(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return cast(map.get(key), type);
    }

    public String getString(String key) {
        return cast(map.get(key), String.class);
    }

    public Integer getInteger(String key) {
        return cast(map.get(key), Integer.class);
    }

    public int getIntValue(String key) {
        return cast(map.get(key), int.class);
    }

    public Long getLong(String key) {
        return cast(map.get(key), Long.class);
    }

    public long getLongValue(String key) {
        return cast(map.get(key), long.class);
    }

    public Short getShort(String key) {
        return cast(map.get(key), Short.class);
    }

    public short getShortValue(String key) {
        return cast(map.get(key), short.class);
    }

    public Boolean getBoolean(String key) {
        return cast(map.get(key), Boolean.class);
    }

    public boolean getBooleanValue(String key) {
        return cast(map.get(key), boolean.class);
    }

    public Double getDouble(String key) {
        return cast(map.get(key), Double.class);
    }

    public double getDoubleValue(String key) {
        return cast(map.get(key), double.class);
    }

    public Float getFloat(String key) {
        return cast(map.get(key), Float.class);
    }

    public float getFloatValue(String key) {
        return cast(map.get(key), float.class);
    }

    public BigDecimal getBigDecimal(String key) {
        return cast(map.get(key), BigDecimal.class);
    }

    public Date getDate(String key) {
        return cast(map.get(key), Date.class);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    @Override
    public boolean equals(Object obj) {
        return map.equals(obj instanceof JSONObject ? ((JSONObject) obj).map : obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
