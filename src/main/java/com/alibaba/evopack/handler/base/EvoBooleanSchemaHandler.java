/*
 * Writes and reads Boolean values using one shared instance that holds no state. A null becomes
 * nil, or false when WriteNullBooleanAsFalse is on.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoBooleanSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoBooleanSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Boolean>{

    private final static  EvoBooleanSchemaHandler instance=new EvoBooleanSchemaHandler();

    private EvoBooleanSchemaHandler(){}
    public static  EvoBooleanSchemaHandler getInstance()
    {
        return instance;
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {
        Boolean value=(Boolean)data;

        if(value==null)
        {
            // With this feature on, null and false are no longer told apart: both read back as
            // false.
            if(evoPacker.isEnabled(EvoSerializerFeature.WriteNullBooleanAsFalse))
            {
                evoPacker.write(false);
            }
            else
            {
                evoPacker.writeNil();
            }
        }
        else
        {
            // Auto-unboxed here; this works only because the null case was already handled above.
            evoPacker.write(value);
        }

    }

    @Override
    public Boolean read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // Nil comes back as null; any other entry is read as a boolean.
        return evoUnpacker.trySkipNil()?null:evoUnpacker.readBoolean();
    }

    @Override
    public String obtainSchema() {
        return EvoBooleanSchema.getInstance().obtainSchema();
    }
}
