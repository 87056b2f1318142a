/*
 * Encodes a double array as a framed sequence: a begin marker carrying the length, each double in
 * order, then an end marker. A null array becomes a nil marker. Reading allocates the array from
 * the length in the begin marker, reads that many doubles and consumes the end marker. One shared
 * instance handles both directions, and the schema text comes from the double-array schema
 * singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoDoubleArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoDoubleArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                IEvoDeserializerSchemaHandler<double[]> {

    private final static EvoDoubleArraySchemaHandler instance = new EvoDoubleArraySchemaHandler();

    private EvoDoubleArraySchemaHandler() {}

    public static EvoDoubleArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        double []value = (double[])data;

        if(value == null) {
            evoPacker.writeNil();
        } else {
            // The length has to come first because read sizes its array from it; for example,
            // {1.5, 2.0} becomes begin(2), 1.5, 2.0, end.
            evoPacker.writeArrayBegin(value.length);

            for (double doubleValue: value) {
                evoPacker.write(doubleValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public double[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        double []to = null;

        if(evoUnpacker.trySkipNil()){
            to = null;
        } else {
            // n sets both the array size and the loop count; n = 0 gives an empty array, not null.
            int n = evoUnpacker.readArrayBegin();
            to = new double[n];

            for (int i = 0; i < n; i ++) {
                to[i] = evoUnpacker.readDouble();
            }

            // The end marker is consumed so the unpacker is positioned after this array for
            // whatever value follows.
            evoUnpacker.readArrayEnd();
        }

        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoDoubleArraySchema.getInstance().obtainSchema();
    }
}
