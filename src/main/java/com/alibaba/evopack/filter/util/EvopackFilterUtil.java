package com.alibaba.evopack.filter.util;

import com.alibaba.evopack.filter.field.IEvoFieldFilter;
import com.alibaba.evopack.filter.value.IEvoValueFilter;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.util.EvoFieldInfo;

import java.io.IOException;
import java.util.List;

/**
 * Runs filter lists in order; the first filter that acts ends the run.
 */
public class EvopackFilterUtil {

    /** True when a value filter of the packer wrote the value itself. */
    public static boolean applyFilterValue(IEvoPacker packer, Object value, IEvoSerializerSchemaHandler valueHandler,
                                           EvoFieldSchema fieldSchema) throws IOException {
        // A null list means the packer has no value filters, and the caller writes the value as
        // usual.
        List<IEvoValueFilter> filters = packer.getPackerValueFilterConfig();
        if (filters != null) {
            for (IEvoValueFilter filter : filters) {
                // Order matters: the first filter that returns true wins, and the filters after it
                // are never asked.
                if (filter.process(packer, value, valueHandler, fieldSchema)) {
                    return true;
                }
            }
        }
        // False means no filter wrote anything, so the caller still owes the value.
        return false;
    }

    /** True when a filter leaves the field out. */
    public static boolean applyFilterField(List<IEvoFieldFilter> filters, Class<?> target, EvoFieldInfo field) {
        // A null or empty list keeps every field.
        if (filters != null) {
            for (IEvoFieldFilter filter : filters) {
                // The first filter that drops the field ends the run; later filters are not
                // called.
                if (filter.process(target, field)) {
                    return true;
                }
            }
        }
        return false;
    }
}
