/*
 * Encodes a long array as a framed sequence: a begin marker holding the length, each long in
 * order, then an end marker. A null array becomes a nil marker. Reading allocates the array from
 * the length in the begin marker, reads that many longs and consumes the end marker. One shared
 * instance handles both directions, and the schema text comes from the long-array schema
 * singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoLongArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoLongArraySchemaHandler implements IEvoSerializerSchemaHandler,
                               IEvoDeserializerSchemaHandler<long[]> {

    private static final EvoLongArraySchemaHandler instance = new EvoLongArraySchemaHandler();

    private EvoLongArraySchemaHandler() {}

    public static EvoLongArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        long []array = (long[])data;

        if (array == null) {
            evoPacker.writeNil();
        } else {
            // The length goes first so that read can size its array; for example, {10L, 20L}
            // becomes begin(2), 10, 20, end.
            evoPacker.writeArrayBegin(array.length);

            for (long longValue: array) {
                evoPacker.write(longValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public long[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        long []to;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n from the begin marker sizes the result; n = 0 yields an empty array, while a nil
            // marker yields null.
            int n = evoUnpacker.readArrayBegin();
            to = new long[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readLong();
            }

            // Reads the closing marker to match writeArrayEnd, leaving the unpacker at the next
            // value.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoLongArraySchema.getInstance().obtainSchema();
    }
}
