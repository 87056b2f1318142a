/*
 * Walks a data object and gives every value an observable field keyed by its path. build starts at
 * "$", and collect gathers a Map's entries, or by reflection the declared instance fields of a
 * non-java.* class and its superclasses. It stores each value under the prefix plus its name.
 * Observable values are stored unchanged and Lists are wrapped in an OBListField. Anything else is
 * wrapped in an OBField and walked again with "." appended, and the result pairs the original
 * object with this map.
 */
package com.alibaba.wireless.mvvm.util;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.OBField;
import com.alibaba.wireless.mvvm.OBListField;
import com.alibaba.wireless.mvvm.support.ViewModelPOJO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a data object (a map, a JSON object or a plain object) observable: each value by its
 * path ("$title", "$shop.name"); a field that is already observable is used as it is.
 */
public class POJOBuilder {

    public static ViewModelPOJO build(Object pojo) {
        Map<String, IObserableField> fields = new HashMap<String, IObserableField>();
        collect("$", pojo, fields, 0);
        return new ViewModelPOJO(pojo, fields);
    }

    @SuppressWarnings("unchecked")
    private static void collect(String prefix, Object value, Map<String, IObserableField> fields, int depth) {
        // The root is depth 0 and the walk stops past depth 4, so "$a.b.c.d.e" is stored and
        // nothing beneath it; the limit also ends cycles between objects.
        if (value == null || depth > 4) {
            return;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                values.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (!value.getClass().getName().startsWith("java.") && !(value instanceof List)) {
            // Subclass fields are read first, and the containsKey check keeps them over a
            // superclass field of the same name. java.* types and Lists yield no entries, so
            // strings and numbers end the walk.
            for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || values.containsKey(f.getName())) {
                        continue;
                    }
                    try {
                        f.setAccessible(true);
                        values.put(f.getName(), f.get(value));
                    } catch (Exception e) {
                        // not readable: left out
                    }
                }
            }
        }
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String path = prefix + e.getKey();
            Object v = e.getValue();
            if (v instanceof IObserableField) {
                fields.put(path, (IObserableField) v);
            } else if (v instanceof List) {
                OBListField list = new OBListField();
                list.set((List) v);
                fields.put(path, list);
            } else {
                fields.put(path, new OBField<Object>(v));
                // Leaf values such as strings still get this call, and it adds nothing for them.
                collect(path + ".", v, fields, depth + 1);
            }
        }
    }
}
