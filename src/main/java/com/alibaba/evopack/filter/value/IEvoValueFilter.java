package com.alibaba.evopack.filter.value;

import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;

import java.io.IOException;

/**
 * May write a field value in place of its handler; true means it did.
 */
public interface IEvoValueFilter {

    /**
     * Return true only after writing exactly one value. The packers count each value into the open
     * container, so a missing or extra value throws the count off.
     */
    boolean process(IEvoPacker packer, Object value, IEvoSerializerSchemaHandler valueHandler,
                    EvoFieldSchema fieldSchema) throws IOException;
}
