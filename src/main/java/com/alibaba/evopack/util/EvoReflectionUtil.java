package com.alibaba.evopack.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The properties of a bean: its instance fields (not static, transient or synthetic), from the
 * top superclass down. Getters and setters come from the same fields, so a bean reads back what
 * it wrote, field for field.
 */
public class EvoReflectionUtil {

    /** Properties to read, each with its public getXxx (or isXxx for a boolean) where there is one. */
    public static List<EvoFieldInfo> computeGetters(Class<?> clazz, boolean sorted) {
        return compute(clazz, sorted, true);
    }

    /** Properties to write, each with its public setXxx where there is one. */
    public static List<EvoFieldInfo> computeSetters(Class<?> clazz, boolean sorted) {
        return compute(clazz, sorted, false);
    }

    private static List<EvoFieldInfo> compute(Class<?> clazz, boolean sorted, boolean getters) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Each class is inserted at the front, so superclass fields come first. Object's
            // fields are never included.
            hierarchy.add(0, c);
        }
        List<EvoFieldInfo> fields = new ArrayList<EvoFieldInfo>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                // The first letter is upper-cased, so "name" gives getName or setName.
                String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method method;
                if (getters) {
                    // getMethod finds only public methods, inherited ones included. The lookup is
                    // on clazz itself, so a subclass's override is the one found.
                    method = method(clazz, "get" + suffix);
                    // isXxx is tried only for a primitive boolean field, not for Boolean.
                    if (method == null && field.getType() == boolean.class) {
                        method = method(clazz, "is" + suffix);
                    }
                } else {
                    // The setter must take exactly the field's type.
                    method = method(clazz, "set" + suffix, field.getType());
                }
                fields.add(new EvoFieldInfo(name, field, method));
            }
        }
        if (sorted) {
            // Sorting by name replaces the superclass-first order. A shadowed field and its
            // shadow, having one name, are both kept.
            Collections.sort(fields, new Comparator<EvoFieldInfo>() {
                @Override
                public int compare(EvoFieldInfo a, EvoFieldInfo b) {
                    return a.getName().compareTo(b.getName());
                }
            });
        }
        return fields;
    }

    private static Method method(Class<?> clazz, String name, Class<?>... params) {
        // Null when there is no public method with this name and these parameters.
        try {
            return clazz.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
