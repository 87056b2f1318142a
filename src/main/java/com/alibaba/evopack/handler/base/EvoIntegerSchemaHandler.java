/*
 * Writes and reads Integer values using one shared instance that holds no state. A null becomes
 * nil, or 0 when WriteNullIntegerAsZero is on.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoIntegerSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoIntegerSchemaHandler implements IEvoSerializerSchemaHandler, IEvoDeserializerSchemaHandler<Integer>
{
    private final static  EvoIntegerSchemaHandler instance=new EvoIntegerSchemaHandler();

    private EvoIntegerSchemaHandler()
    {

    }

    public static EvoIntegerSchemaHandler getInstance()
    {
        return  instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        Integer  value=(Integer)data;
        if(value==null)
        {
            if(evoPacker.isEnabled(EvoSerializerFeature.WriteNullIntegerAsZero))
            {
                // With the feature on, no nil is written, so a null field and a real 0 read back
                // the same and can no longer be told apart.
                evoPacker.write(0);
            }
            else
            {
                evoPacker.writeNil();
            }
        }
        else
        {
            evoPacker.write(value);
        }
    }

    @Override
    public Integer read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // Nil yields null; any other entry is read as an int.
        return  evoUnpacker.trySkipNil()?null:evoUnpacker.readInt();
    }

    @Override
    public String obtainSchema() {
        return EvoIntegerSchema.getInstance().obtainSchema();

    }
}
