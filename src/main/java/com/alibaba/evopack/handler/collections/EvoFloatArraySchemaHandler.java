/*
 * Encodes a float array as a framed sequence: a begin marker holding the length, each float in
 * order, then an end marker. A null array becomes a nil marker. Reading allocates the array from
 * the length in the begin marker, reads that many floats with readFloat and consumes the end
 * marker. One shared instance serves both directions, and the schema text comes from the
 * float-array schema singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoFloatArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoFloatArraySchemaHandler implements IEvoSerializerSchemaHandler,
                               IEvoDeserializerSchemaHandler<float[]> {

    private final static EvoFloatArraySchemaHandler instance = new EvoFloatArraySchemaHandler();

    private EvoFloatArraySchemaHandler() {}

    public static EvoFloatArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        float []value = (float[])data;

        if (value == null) {
            evoPacker.writeNil();
        } else {
            // The length is written first because read allocates from it; for example, {0.5f}
            // becomes begin(1), 0.5f, end.
            evoPacker.writeArrayBegin(value.length);

            for (float floatValue: value) {
                evoPacker.write(floatValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public float[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        float []to = null;

        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n from the begin marker sizes the result; a zero-length frame yields an empty float
            // array, not null.
            int n = evoUnpacker.readArrayBegin();
            to = new float[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readFloat();
            }

            // The end marker has to be read to balance writeArrayEnd, so the next read starts at
            // the following value.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoFloatArraySchema.getInstance().obtainSchema();
    }
}
