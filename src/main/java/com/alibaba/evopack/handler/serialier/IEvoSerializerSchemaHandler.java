package com.alibaba.evopack.handler.serialier;

import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;

/**
 * Writes values of one type and tells the schema it writes them by.
 */
public interface IEvoSerializerSchemaHandler {

    /**
     * Each call should write one value, since the enclosing container counts one slot per value.
     */
    void write(IEvoPacker evoPacker, Object data) throws IOException;

    String obtainSchema();
}
