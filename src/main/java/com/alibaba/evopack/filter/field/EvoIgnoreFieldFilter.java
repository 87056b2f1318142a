/*
 * Decides whether a field is skipped because it carries the EvoIgnore annotation, using one shared
 * instance that holds no state.
 */
package com.alibaba.evopack.filter.field;

import com.alibaba.evopack.annotation.EvoIgnore;
import com.alibaba.evopack.util.EvoFieldInfo;

public class EvoIgnoreFieldFilter implements IEvoFieldFilter{

    private final static EvoIgnoreFieldFilter intance= new EvoIgnoreFieldFilter();

    private EvoIgnoreFieldFilter()
    {

    }

     public static EvoIgnoreFieldFilter getInstance()
    {
        return  intance;
    }

    @Override
    public boolean process(Class<?> target, EvoFieldInfo fieldInfo) {
        // True when either the field's accessor method or the field itself is annotated with
        // EvoIgnore; either one alone is enough to skip the field.
        return (fieldInfo.getMethod()!=null && fieldInfo.getMethod().isAnnotationPresent(EvoIgnore.class))
                ||(fieldInfo!=null && fieldInfo.getAnnotation(EvoIgnore.class)!=null);
    }
}
