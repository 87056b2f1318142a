/*
 * Stand-in for fastjson's JSON (outside code, not served). Text is read and written with Gson's
 * streaming reader and writer; objects become JSONObject, arrays JSONArray, whole numbers Integer,
 * Long or BigInteger, other numbers BigDecimal. Beans are mapped as fastjson maps them: read
 * through getXxx/isXxx and public fields, written through setXxx and public fields, keys matched
 * to properties ignoring case, '_' and '-'; transient fields and null values are not written.
 */
package com.alibaba.fastjson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JSON {

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            if (reader.peek() == JsonToken.END_DOCUMENT) {
                return null;
            }
            Object value = read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("syntax error, not end of text: " + text);
            }
            return value;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException("syntax error: " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return (JSONObject) toJSON(value);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return (T) cast(parse(text), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> typeReference) {
        return parseObject(text, typeReference.getType());
    }

    public static <T> T parseObject(byte[] bytes, Type type) {
        return bytes == null ? null : parseObject(new String(bytes, StandardCharsets.UTF_8), type);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    public static String toJSONString(Object object) {
        StringWriter out = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(out);
            writer.setLenient(true);
            write(writer, object);
            writer.flush();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
        return out.toString();
    }

    /** Turns a bean, map, collection or array into JSONObject / JSONArray trees; scalars stay. */
    public static Object toJSON(Object value) {
        if (value == null || value instanceof JSON) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        if (value.getClass().isArray() && !(value instanceof byte[])) {
            JSONArray array = new JSONArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                array.add(toJSON(Array.get(value, i)));
            }
            return array;
        }
        if (isScalar(value)) {
            return value;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : beanToMap(value).entrySet()) {
            object.put(entry.getKey(), toJSON(entry.getValue()));
        }
        return object;
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return cast(json, clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return cast(this, clazz);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- reading ----

    private static Object read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, read(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader));
                }
                reader.endArray();
                return array;
            case STRING:
                return reader.nextString();
            case NUMBER:
                return number(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JSONException("syntax error at " + reader.peek());
        }
    }

    private static Number number(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            BigInteger big = new BigInteger(text);
            if (big.bitLength() < 32) {
                return big.intValue();
            }
            if (big.bitLength() < 64) {
                return big.longValue();
            }
            return big;
        }
        return new BigDecimal(text);
    }

    // ---- writing ----

    private static void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String || value instanceof Character) {
            writer.value(value.toString());
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            // NaN and infinite doubles reach Gson's lenient writer, which writes them as the bare
            // words NaN and Infinity; fastjson writes null for them.
            writer.value((Number) value);
        } else if (value instanceof Enum) {
            writer.value(((Enum<?>) value).name());
        } else if (value instanceof Date) {
            writer.value(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            writer.value(Base64.getEncoder().encodeToString((byte[]) value));
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Every key is written as a quoted string, so an Integer key 1 comes out as
                // "1":"a"; fastjson by default writes a number key bare, as {1:"a"}.
                writer.name(String.valueOf(entry.getKey()));
                write(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) {
                write(writer, item);
            }
            writer.endArray();
        } else if (value.getClass().isArray()) {
            writer.beginArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                write(writer, Array.get(value, i));
            }
            writer.endArray();
        } else {
            write(writer, beanToMap(value));
        }
    }

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum || value instanceof Date
                || value instanceof byte[];
    }

    // ---- beans ----

    private static final class Property {
        Method getter;
        Method setter;
        Field field;
        String name;

        Type type() {
            if (setter != null) {
                return setter.getGenericParameterTypes()[0];
            }
            return field != null ? field.getGenericType() : getter.getGenericReturnType();
        }
    }

    private static final Map<Class<?>, Map<String, Property>> PROPERTIES = new ConcurrentHashMap<>();

    private static Map<String, Property> properties(Class<?> clazz) {
        Map<String, Property> cached = PROPERTIES.get(clazz);
        if (cached != null) {
            return cached;
        }
        Map<String, Property> result = new LinkedHashMap<>();
        // Property names come only from accessor and public field names. No annotation is read, so
        // @JSONField names and its serialize and deserialize switches have no effect here, though
        // fastjson honours them.
        for (Method method : clazz.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            int params = method.getParameterTypes().length;
            if (params == 0 && method.getReturnType() != void.class) {
                String prop = null;
                if (name.startsWith("get") && name.length() > 3) {
                    prop = propertyName(clazz, name.substring(3));
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    prop = propertyName(clazz, name.substring(2));
                }
                if (prop != null && !isTransient(clazz, prop)) {
                    property(result, prop).getter = method;
                }
            } else if (params == 1 && name.startsWith("set") && name.length() > 3) {
                property(result, propertyName(clazz, name.substring(3))).setter = method;
            }
        }
        for (Field field : clazz.getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            Property p = property(result, field.getName());
            p.field = field;
        }
        PROPERTIES.put(clazz, result);
        return result;
    }

    private static Property property(Map<String, Property> map, String name) {
        Property p = map.get(name);
        if (p == null) {
            p = new Property();
            p.name = name;
            map.put(name, p);
        }
        return p;
    }

    /** "FooBar" gives "fooBar"; a declared field of that name in another case keeps its case. */
    private static String propertyName(Class<?> clazz, String suffix) {
        String lower = Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(lower) || field.getName().equals(suffix)) {
                    return field.getName();
                }
            }
        }
        return lower;
    }

    private static boolean isTransient(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return Modifier.isTransient(c.getDeclaredField(name).getModifiers());
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return false;
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new TreeMap<>();
        for (Property p : properties(bean.getClass()).values()) {
            try {
                Object value;
                if (p.getter != null) {
                    value = p.getter.invoke(bean);
                } else if (p.field != null) {
                    value = p.field.get(bean);
                } else {
                    continue;
                }
                if (value != null) {
                    map.put(p.name, value);
                }
            } catch (Exception e) {
                throw new JSONException("write " + p.name + " of " + bean.getClass().getName(), e);
            }
        }
        return map;
    }

    private static String key(String name) {
        return name.replace("_", "").replace("-", "").toLowerCase();
    }

    private static Object toBean(Map<?, ?> map, Class<?> clazz) {
        Object bean;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (Exception e) {
            throw new JSONException("create instance error, class " + clazz.getName(), e);
        }
        Map<String, Property> byKey = new LinkedHashMap<>();
        for (Property p : properties(clazz).values()) {
            if (p.setter != null || p.field != null) {
                byKey.put(key(p.name), p);
            }
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Property p = byKey.get(key(String.valueOf(entry.getKey())));
            if (p == null) {
                continue;
            }
            try {
                Object value = cast(entry.getValue(), resolve(p.type(), clazz));
                if (p.setter != null) {
                    p.setter.invoke(bean, value);
                } else {
                    p.field.set(bean, value);
                }
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException("set " + p.name + " of " + clazz.getName(), e);
            }
        }
        return bean;
    }

    /** A superclass's type variable as the bean class binds it (class X extends Base<Y>). */
    private static Type resolve(Type type, Class<?> clazz) {
        for (Class<?> c = clazz; type instanceof TypeVariable && c.getSuperclass() != null; c = c.getSuperclass()) {
            TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
            for (int i = 0; i < vars.length; i++) {
                if (vars[i].equals(type) && c.getGenericSuperclass() instanceof ParameterizedType) {
                    return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[i];
                }
            }
        }
        return type;
    }

    // ---- casting ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T cast(Object value, Type type) {
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            type = bounds.length > 0 ? bounds[0] : Object.class;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection collection = newCollection(raw);
                for (Object item : asList(value)) {
                    collection.add(cast(item, args[0]));
                }
                return (T) collection;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map result = raw.isAssignableFrom(JSONObject.class) && args[0] == String.class ? new JSONObject()
                        : newMap(raw);
                for (Map.Entry<?, ?> entry : asMap(value).entrySet()) {
                    result.put(cast(entry.getKey(), args[0]), cast(entry.getValue(), args[1]));
                }
                return (T) result;
            }
            return (T) cast(value, raw);
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            List<?> items = asList(value);
            Class<?> rawComponent = component instanceof ParameterizedType
                    ? (Class<?>) ((ParameterizedType) component).getRawType() : Object.class;
            Object array = Array.newInstance(rawComponent, items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, cast(items.get(i), component));
            }
            return (T) array;
        }
        Class<?> clazz = (Class<?>) type;
        if (value == null) {
            if (clazz == boolean.class) {
                return (T) Boolean.FALSE;
            }
            if (clazz == char.class) {
                return (T) Character.valueOf('\0');
            }
            if (clazz.isPrimitive()) {
                return (T) castNumber(0, clazz);
            }
            return null;
        }
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        if (clazz == String.class) {
            return (T) (value instanceof JSON ? ((JSON) value).toJSONString() : value.toString());
        }
        if (clazz == JSONObject.class) {
            if (value instanceof String) {
                return (T) parseObject((String) value);
            }
            return (T) new JSONObject(asMap(value));
        }
        if (clazz == JSONArray.class) {
            if (value instanceof String) {
                return (T) parseArray((String) value);
            }
            return (T) new JSONArray(new ArrayList<>(asList(value)));
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            if (value instanceof Boolean) {
                return (T) value;
            }
            if (value instanceof Number) {
                return (T) Boolean.valueOf(((Number) value).intValue() == 1);
            }
            String s = value.toString();
            if (s.length() == 0 || "null".equals(s)) {
                return clazz == boolean.class ? (T) Boolean.FALSE : null;
            }
            return (T) Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s));
        }
        if (clazz == char.class || clazz == Character.class) {
            String s = value.toString();
            return (T) Character.valueOf(s.isEmpty() ? '\0' : s.charAt(0));
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz)) {
            Number number;
            if (value instanceof Number) {
                number = (Number) value;
            } else if (value instanceof Boolean) {
                number = ((Boolean) value) ? 1 : 0;
            } else {
                String s = value.toString().trim();
                if (s.length() == 0 || "null".equals(s)) {
                    return clazz.isPrimitive() ? (T) castNumber(0, clazz) : null;
                }
                try {
                    number = new BigDecimal(s);
                } catch (NumberFormatException e) {
                    throw new JSONException("can not cast to " + clazz.getName() + ", value : " + s, e);
                }
            }
            return (T) castNumber(number, clazz);
        }
        if (clazz.isEnum()) {
            if (value instanceof Number) {
                return (T) clazz.getEnumConstants()[((Number) value).intValue()];
            }
            // A name with no matching constant makes Enum.valueOf throw IllegalArgumentException;
            // inside a bean, toBean wraps that in its JSONException. Fastjson returns null for an
            // unknown enum name.
            return (T) Enum.valueOf((Class<Enum>) clazz, value.toString());
        }
        if (clazz == Date.class) {
            if (value instanceof Number) {
                return (T) new Date(((Number) value).longValue());
            }
            // Only a count of milliseconds is read. A formatted date string, which fastjson
            // parses, makes Long.parseLong throw NumberFormatException here.
            return (T) new Date(Long.parseLong(value.toString()));
        }
        if (clazz == byte[].class && value instanceof String) {
            return (T) Base64.getDecoder().decode((String) value);
        }
        if (clazz.isArray()) {
            List<?> items = asList(value);
            Object array = Array.newInstance(clazz.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, cast(items.get(i), clazz.getComponentType()));
            }
            return (T) array;
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            Collection collection = newCollection(clazz);
            collection.addAll(asList(value));
            return (T) collection;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            Map result = newMap(clazz);
            result.putAll(asMap(value));
            return (T) result;
        }
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new JSONException("can not cast to " + clazz.getName());
        }
        return (T) toBean(asMap(value), clazz);
    }

    private static Object castNumber(Number number, Class<?> clazz) {
        if (clazz == int.class || clazz == Integer.class) {
            return number.intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            return number.longValue();
        }
        if (clazz == double.class || clazz == Double.class) {
            return number.doubleValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            return number.floatValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            return number.shortValue();
        }
        if (clazz == byte.class || clazz == Byte.class) {
            return number.byteValue();
        }
        if (clazz == BigDecimal.class) {
            return number instanceof BigDecimal ? number : new BigDecimal(number.toString());
        }
        if (clazz == BigInteger.class) {
            return number instanceof BigInteger ? number : new BigDecimal(number.toString()).toBigInteger();
        }
        return number;
    }

    @SuppressWarnings("rawtypes")
    private static Collection newCollection(Class<?> raw) {
        if (raw.isAssignableFrom(JSONArray.class)) {
            return new JSONArray();
        }
        if (SortedSet.class.isAssignableFrom(raw)) {
            return new TreeSet();
        }
        if (raw.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet();
        }
        if (raw.isAssignableFrom(HashSet.class)) {
            return new HashSet();
        }
        if (!raw.isInterface() && !Modifier.isAbstract(raw.getModifiers())) {
            try {
                return (Collection) raw.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new JSONException("create collection " + raw.getName(), e);
            }
        }
        return new ArrayList();
    }

    @SuppressWarnings("rawtypes")
    private static Map newMap(Class<?> raw) {
        if (raw.isAssignableFrom(LinkedHashMap.class)) {
            return new LinkedHashMap();
        }
        if (raw.isAssignableFrom(TreeMap.class)) {
            return new TreeMap();
        }
        try {
            return (Map) raw.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JSONException("create map " + raw.getName(), e);
        }
    }

    private static List<?> asList(Object value) {
        if (value instanceof List) {
            return (List<?>) value;
        }
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof String) {
            return parseArray((String) value);
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        throw new JSONException("can not cast to list: " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        if (value instanceof String) {
            return parseObject((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof Map) {
            return (Map<String, Object>) json;
        }
        throw new JSONException("can not cast to object: " + value.getClass().getName());
    }
}
