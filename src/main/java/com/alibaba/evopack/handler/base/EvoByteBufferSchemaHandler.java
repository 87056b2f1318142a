/*
 * Writes and reads ByteBuffer values using one shared instance that holds no state. Nil stands for
 * null, and no feature substitutes an empty buffer for it.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoByteBufferSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EvoByteBufferSchemaHandler  implements IEvoSerializerSchemaHandler, IEvoDeserializerSchemaHandler<ByteBuffer> {
    private final static EvoByteBufferSchemaHandler instance=new EvoByteBufferSchemaHandler();

    private EvoByteBufferSchemaHandler()
    {

    }
    public static  EvoByteBufferSchemaHandler getInstance()
    {
        return  instance;
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        ByteBuffer value=(ByteBuffer)data;

        if (value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // The buffer is passed to the packer as is; which bytes get written, and any change to
            // the buffer's position, are up to the packer.
            evoPacker.write(value);
        }
    }

    @Override
    public ByteBuffer read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // A nil entry yields null; otherwise the unpacker supplies the buffer.
        return evoUnpacker.trySkipNil()?null:evoUnpacker.readByteBuffer();
    }

    @Override
    public String obtainSchema() {
        return EvoByteBufferSchema.getInstance().obtainSchema();
    }
}
