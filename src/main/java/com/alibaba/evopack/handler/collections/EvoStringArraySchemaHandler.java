package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoStringArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

/**
 * Encodes a String array as a framed sequence: a begin marker carrying the length, each string in
 * order, then an end marker. A null array becomes a nil marker. Reading allocates the array from
 * the length in the begin marker, reads that many strings and consumes the end marker. One shared
 * instance serves both directions, and the schema text comes from the string-array schema
 * singleton.
 */
public class EvoStringArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                   IEvoDeserializerSchemaHandler<String[]> {

    private final static EvoStringArraySchemaHandler instance = new EvoStringArraySchemaHandler();

    private EvoStringArraySchemaHandler() {}

    public static EvoStringArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        String []array = (String[])data;

        if (array == null) {
            evoPacker.writeNil();
        } else {
            evoPacker.writeArrayBegin(array.length);

            for (String stringValue: array) {
                // Elements are written directly through the packer rather than through
                // EvoStringSchemaHandler, so that handler's null-as-empty rule is not applied to
                // them here.
                evoPacker.write(stringValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public String[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        String []to;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n sizes the result; a zero-length frame gives an empty String array, while a nil
            // marker gives null.
            int n = evoUnpacker.readArrayBegin();
            to = new String[n];

            for (int i = 0; i < n; i ++) {
                // Each element is read directly with readString, with no separate nil check for
                // each element.
                to[i] = evoUnpacker.readString();
            }

            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoStringArraySchema.getInstance().obtainSchema();
    }
}
