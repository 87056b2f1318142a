/*
 * Encodes an int array as a framed sequence: a begin marker with the length, each int in order,
 * then an end marker. A null array becomes a nil marker. Reading allocates the array from the
 * length in the begin marker, fills it with readInt calls and consumes the end marker. One shared
 * instance serves both directions, and the schema text comes from the integer-array schema
 * singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoIntegerArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoIntegerArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                IEvoDeserializerSchemaHandler<int[]>{

    private final static EvoIntegerArraySchemaHandler instance = new EvoIntegerArraySchemaHandler();

    private EvoIntegerArraySchemaHandler() {}

    public static EvoIntegerArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        int []array = (int[])data;

        if (array == null) {
            evoPacker.writeNil();
        } else {
            // Writing the length first lets read allocate the exact size; for example, {7, 8, 9}
            // becomes begin(3), 7, 8, 9, end.
            evoPacker.writeArrayBegin(array.length);

            for (int intValue: array) {
                evoPacker.write(intValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public int[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        int []to = null;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n sizes the array and bounds the loop; an empty input frame gives n = 0 and an empty
            // int array.
            int n = evoUnpacker.readArrayBegin();
            to = new int[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readInt();
            }

            // Consumes the closing marker so that the frame stays balanced with the write side.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoIntegerArraySchema.getInstance().obtainSchema();
    }
}
