/*
 * Writes BigDecimal values as their decimal text and parses that text back, using one shared
 * instance that holds no state. A null is written as nil, or as the text "0" when
 * WriteNullBigDecimalAsZero is on. On read, only a nil entry yields null.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoBigDecimalSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.math.BigDecimal;

public class EvoBigDecimalSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<BigDecimal> {

        private final  static EvoBigDecimalSchemaHandler instance=new EvoBigDecimalSchemaHandler();
        private EvoBigDecimalSchemaHandler() {
        }
        public static  EvoBigDecimalSchemaHandler getInstance()
        {
            return instance;

        }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        BigDecimal value=(BigDecimal)data;
        if(value==null)
        {
            if(evoPacker.isEnabled(EvoSerializerFeature.WriteNullBigDecimalAsZero))
            {
                // Written as a string rather than a number, so that read's string parse turns it
                // into BigDecimal zero, not null.
                evoPacker.write("0");
            }
            else
            {
                evoPacker.writeNil();
            }
        }
        else
        {
            // toString keeps the scale and may use exponent form: 1.50 stays "1.50" and 1E+3 stays
            // "1E+3". new BigDecimal parses both back to the same value and scale.
            evoPacker.write(value.toString());
        }


    }

    @Override
    public BigDecimal read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        BigDecimal decimal;

        // A nil entry returns null; any other entry is expected to be the decimal text written
        // above.
        if (evoUnpacker.trySkipNil())
        {
            decimal=null;
        }
        else
        {
            String temp=evoUnpacker.readString();
            decimal=new BigDecimal(temp);
        }
        return  decimal;
    }

    @Override
    public String obtainSchema() {
        return EvoBigDecimalSchema.getInstance().obtainSchema();
    }
}
