/*
 * Serializes a byte array as one packer value instead of element by element, and reads it back
 * with a single readByteArray call. A null array is written as nil, and a nil on read returns
 * null. A shared instance serves both directions, and the schema text comes from the byte-array
 * schema singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoByteArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoByteArraySchemaHandler implements IEvoSerializerSchemaHandler, IEvoDeserializerSchemaHandler<byte[]> {

    private final static EvoByteArraySchemaHandler instance = new EvoByteArraySchemaHandler();

    private EvoByteArraySchemaHandler(){}

    public static EvoByteArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        byte []value = (byte[])data;

        if(value == null){
            evoPacker.writeNil();
        } else {
            // The whole array goes through one write call with no begin or end frame, so the read
            // side must use readByteArray rather than an array frame.
            evoPacker.write(value);
        }
    }

    @Override
    public byte[] read(final IEvoUnpacker evoUnpacker, final Class<?>... type) throws IOException {
        // A nil marker yields null; otherwise the complete byte array is read in one step.
        return evoUnpacker.trySkipNil() ? null : evoUnpacker.readByteArray();
    }

    @Override
    public String obtainSchema() {
        return EvoByteArraySchema.getInstance().obtainSchema();
    }
}
