/*
 * Writes and reads Character values using one shared instance that holds no state. The primitive
 * char goes to the packer and comes back through an integer read, and null is always written as
 * nil.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.base.EvoCharacterSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoCharacterSchemaHandler implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<Character>{

    private final static EvoCharacterSchemaHandler instance=new EvoCharacterSchemaHandler();

    private EvoCharacterSchemaHandler()
    {

    }
    public static  EvoCharacterSchemaHandler getInstance()
    {
        return  instance;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {
        Character value=(Character)data;
        if(value==null)
        {
            evoPacker.writeNil();
        }
        else
        {
            // charValue passes the primitive char rather than the boxed object, matching read's
            // expectation of a numeric entry.
            evoPacker.write(value.charValue());
        }
    }

    @Override
    public Character read(IEvoUnpacker evoUnpacker, Class<?>... type) throws IOException {
        // The stored integer is narrowed to char, so 65 becomes 'A'; only the low 16 bits survive
        // the cast.
        return  evoUnpacker.trySkipNil()?null: (char)evoUnpacker.readInt();
    }

    @Override
    public String obtainSchema() {
        return EvoCharacterSchema.getInstance().obtainSchema();
    }
}
