/*
 * Writes and reads BigInteger values through the packer's own BigInteger support, using one shared
 * instance that holds no state. Nil stands for null unless WriteNullBigIntegerAsZero is on.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoBigIntegerSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.math.BigInteger;

public class EvoBigIntegerSchemaHandler implements  IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<BigInteger>{


    private final static EvoBigIntegerSchemaHandler instance=new EvoBigIntegerSchemaHandler();

    private EvoBigIntegerSchemaHandler()
    {

    }
    public static  EvoBigIntegerSchemaHandler getInstance()
    {
        return instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        BigInteger  value=(BigInteger)data;
        if(value==null)
        {
            if(evoPacker.isEnabled(EvoSerializerFeature.WriteNullBigIntegerAsZero))
            {
                // With the feature on, no nil is written, so a null field does not come back as
                // null on read.
                evoPacker.write(0);
            }
            else
            {
                evoPacker.writeNil();
            }
        }
        else
        {
            evoPacker.write((BigInteger)data);
        }

    }

    @Override
    public BigInteger read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // trySkipNil consumes a nil marker and yields null; otherwise the next value is read as a
        // BigInteger.
        return  evoUnpacker.trySkipNil() ? null :evoUnpacker.readBigInteger();
    }

    @Override
    public String obtainSchema() {
        return EvoBigIntegerSchema.getInstance().obtainSchema();
    }
}
