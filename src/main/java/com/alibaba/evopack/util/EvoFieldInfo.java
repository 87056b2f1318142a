/*
 * Pairs one bean property's name with its reflected field and an optional accessor method; get and
 * set use the accessor when there is one and fall back to the field. Annotations are taken from
 * the field alone.
 */
package com.alibaba.evopack.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A bean property: its field and, where the bean has one, the accessor (getter or setter) used
 * in its place.
 */
public class EvoFieldInfo {

    private final String name;
    private final Field  field;
    private final Method method;

    public EvoFieldInfo(String name, Field field, Method method) {
        this.name = name;
        this.field = field;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public Field getField() {
        return field;
    }

    public Method getMethod() {
        return method;
    }

    public Object get(Object target) throws IllegalAccessException, InvocationTargetException {
        // A getter is invoked with no arguments; without one, direct field access may need
        // setAccessible(true) first.
        return method != null ? method.invoke(target) : field.get(target);
    }

    public void set(Object target, Object value) throws IllegalAccessException, InvocationTargetException {
        if (method != null) {
            method.invoke(target, value);
        } else {
            field.set(target, value);
        }
    }

    /**
     * Each member is checked for null on its own, since either may be absent.
     */
    public void setAccessible(boolean flag) {
        if (field != null) {
            field.setAccessible(flag);
        }
        if (method != null) {
            method.setAccessible(flag);
        }
    }

    public <A extends Annotation> A getAnnotation(Class<A> type) {
        // Annotations on the accessor are never consulted, and a null field gives null.
        return field == null ? null : field.getAnnotation(type);
    }
}
