/*
 * Writes and reads java.util.Date values using one shared instance that holds no state. On read, a
 * Date is rebuilt from a long count of milliseconds since the epoch. Null is always written as
 * nil.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoDateSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.util.Date;

public class EvoDateSchemaHandler implements  IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Date> {

    private final static EvoDateSchemaHandler instance=new EvoDateSchemaHandler();

    private EvoDateSchemaHandler()
    {

    }

    public static  EvoDateSchemaHandler getInstance()
    {
        return  instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {
        Date value=(Date)data;
        if(value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // read decodes a long here, so the packer's Date write has to yield a value readLong
            // accepts as epoch milliseconds.
            evoPacker.write(value);
        }
    }

    @Override
    public Date read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {

        Date  date;
        if (evoUnpacker.trySkipNil())
        {
            date=null;
        }
        else
        {
            // The long is taken as epoch milliseconds: 0 gives the epoch instant and 1000 gives
            // one second later. No time zone is involved.
            long  temp=evoUnpacker.readLong();
            date=new Date(temp);
        }
        return  date;
    }

    @Override
    public String obtainSchema() {
        return  EvoDateSchema.getInstance().obtainSchema();
    }
}
