/*
 * Pairs a data object with its observable fields keyed by expression. Both are kept as given, and
 * getObFields returns that same map, so any change to it is seen by every holder.
 */
package com.alibaba.wireless.mvvm.support;

import com.alibaba.wireless.mvvm.IObserableField;

import java.util.Map;

/**
 * A data object with its observable values by expression ("$name", "$name.inner").
 */
public class ViewModelPOJO {
    private final Object pojo;
    private final Map<String, IObserableField> obFields;

    public ViewModelPOJO(Object pojo, Map<String, IObserableField> obFields) {
        this.pojo = pojo;
        this.obFields = obFields;
    }

    public Object getPojo() {
        return pojo;
    }

    public Map<String, IObserableField> getObFields() {
        return obFields;
    }
}
