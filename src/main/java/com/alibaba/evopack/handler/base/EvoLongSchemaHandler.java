/*
 * Writes and reads Long values using one shared instance that holds no state. A null becomes nil,
 * or zero when WriteNullLongAsZero is on.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoLongSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoLongSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Long> {

    private final static EvoLongSchemaHandler instance=new EvoLongSchemaHandler();

    private EvoLongSchemaHandler()
    {

    }
    public static  EvoLongSchemaHandler getInstance()
    {
        return  instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        Long value=(Long)data;
        if(value==null)
        {
            if(evoPacker.isEnabled(EvoSerializerFeature.WriteNullLongAsZero))
            {
                // With the feature on, no nil is written, so a null field reads back as zero
                // rather than null.
                evoPacker.write(0);
            }
            else{
                evoPacker.writeNil();
            }
        }
        else
        {
            evoPacker.write(value);
        }
    }

    @Override
    public Long read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {

        // trySkipNil consumes a nil marker and yields null; otherwise the entry is read with
        // readLong.
        return  evoUnpacker.trySkipNil()?null:evoUnpacker.readLong();
    }

    @Override
    public String obtainSchema() {
        return EvoLongSchema.getInstance().obtainSchema();
    }
}
