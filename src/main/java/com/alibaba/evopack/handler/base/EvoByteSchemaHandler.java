/*
 * Writes and reads Byte values using one shared instance that holds no state. Null is always
 * written as nil, since no write-as-zero feature is checked here.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoByteSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoByteSchemaHandler implements IEvoSerializerSchemaHandler ,IEvoDeserializerSchemaHandler<Byte>{

    private final static EvoByteSchemaHandler instance=new EvoByteSchemaHandler();

    private EvoByteSchemaHandler()
    {

    }
    public static EvoByteSchemaHandler getInstance()
    {
        return instance;
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {
        Byte value=(Byte)data;
        if(value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // Unboxed to the primitive byte; this works only because null was handled in the
            // branch above.
            evoPacker.write(value);
        }

    }

    @Override
    public Byte read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // Nil returns null; otherwise readByte supplies the value.
        return evoUnpacker.trySkipNil()?null:evoUnpacker.readByte();
    }

    @Override
    public String obtainSchema() {
        return EvoByteSchema.getInstance().obtainSchema();
    }
}
