/*
 * Writes a short array as nil or as an array frame with each element in order, and reads it back
 * the same way, so the two methods must stay symmetric; one shared instance serves both
 * directions.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoShortArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoShortArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                IEvoDeserializerSchemaHandler<short[]> {

    private final static EvoShortArraySchemaHandler instance = new EvoShortArraySchemaHandler();

    private EvoShortArraySchemaHandler() {}

    public static EvoShortArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        short []array = (short[])data;

        // A null array becomes nil rather than an empty frame, so read can return null instead of
        // a zero-length array.
        if (array == null) {
            evoPacker.writeNil();
        } else {
            // The length goes first so read can size its result up front; {1, 2} writes begin(2),
            // 1, 2, end.
            evoPacker.writeArrayBegin(array.length);

            for (short shortValue: array) {
                evoPacker.write(shortValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public short[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        short []to;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            int n = evoUnpacker.readArrayBegin();
            to = new short[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readShort();
            }

            // This consumes the marker written by writeArrayEnd, so the next value is read from
            // the right place.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoShortArraySchema.getInstance().obtainSchema();
    }
}
