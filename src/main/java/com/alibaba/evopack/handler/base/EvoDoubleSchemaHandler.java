/*
 * Writes and reads Double values using one shared instance that holds no state. Null is always
 * written as nil and read back as null, with no write-as-zero feature.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoDoubleSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoDoubleSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Double> {

    private final static EvoDoubleSchemaHandler instance= new EvoDoubleSchemaHandler();

    private EvoDoubleSchemaHandler()
    {

    }
    public static  EvoDoubleSchemaHandler getInstance()
    {
        return  instance;
    }
    @Override
    public void  write(IEvoPacker evoPacker, Object data) throws IOException {

        Double  value=(Double)data;
        if(value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // Unboxed only after null is ruled out, since unboxing a null Double would throw
            // NullPointerException.
            evoPacker.write(value);
        }
    }

    @Override
    public Double read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {

        // trySkipNil consumes a nil marker before readDouble runs, so a nil entry yields null
        // instead of a number.
        return evoUnpacker.trySkipNil()?null:evoUnpacker.readDouble();
    }

    @Override
    public String obtainSchema() {
        return EvoDoubleSchema.getInstance().obtainSchema();
    }
}
