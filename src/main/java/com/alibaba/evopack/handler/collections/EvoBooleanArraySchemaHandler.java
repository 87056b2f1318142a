/*
 * Encodes a boolean array as a framed sequence: a begin marker carrying the length, one boolean
 * per element, then an end marker. A null array becomes a nil marker instead. Reading follows the
 * same order, and the length from the begin marker sizes the result before each element is read.
 * One shared instance serves both directions, and the schema text comes from the boolean-array
 * schema singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoBooleanArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoBooleanArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                  IEvoDeserializerSchemaHandler<boolean[]> {

    private final static EvoBooleanArraySchemaHandler instance = new EvoBooleanArraySchemaHandler();

    private EvoBooleanArraySchemaHandler() {}

    public static EvoBooleanArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        boolean[] value = (boolean[]) data;

        if (value == null) {
            evoPacker.writeNil();
        } else {
            // The length is written first because read allocates the array from it; for example,
            // {true, false} is written as begin(2), true, false, end.
            evoPacker.writeArrayBegin(value.length);

            for (boolean booleanValue : value) {
                evoPacker.write(booleanValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public boolean[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        boolean[] to = null;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n sizes the result; an empty array gives n = 0, skips the loop and still has to
            // consume the end marker.
            int n = evoUnpacker.readArrayBegin();
            to = new boolean[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readBoolean();
            }

            // Closes the frame opened by readArrayBegin, matching the writeArrayEnd call on the
            // write side.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoBooleanArraySchema.getInstance().obtainSchema();
    }
}
