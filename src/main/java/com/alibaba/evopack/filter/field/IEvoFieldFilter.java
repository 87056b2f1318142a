package com.alibaba.evopack.filter.field;

import com.alibaba.evopack.util.EvoFieldInfo;

/**
 * Decides whether a field of a class is left out of its schema (true leaves it out).
 */
public interface IEvoFieldFilter {

    /**
     * true drops the field from the schema; false keeps it, and EvopackFilterUtil then asks the
     * next filter.
     */
    boolean process(Class<?> target, EvoFieldInfo fieldInfo);
}
