/*
 * Writes and reads Float values using one shared instance that holds no state. Null is always
 * written as nil and read back as null, with no write-as-zero feature.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoFloatSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoFloatSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Float> {

    private final static EvoFloatSchemaHandler instance=new EvoFloatSchemaHandler();

    private EvoFloatSchemaHandler(){}


    public  static EvoFloatSchemaHandler getInstance()
    {
        return instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        Float value=(Float)data;
        if(value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // Unboxed to the primitive float; this works only because the null branch above has
            // already returned control.
            evoPacker.write(value);
        }
    }

    @Override
    public Float read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // A nil entry returns null; any other entry is read with readFloat.
        return evoUnpacker.trySkipNil()?null:evoUnpacker.readFloat();
    }

    @Override
    public String obtainSchema() {
        return  EvoFloatSchema.getInstance().obtainSchema();
    }
}
