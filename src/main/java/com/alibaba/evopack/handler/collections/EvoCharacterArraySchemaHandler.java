/*
 * Encodes a char array as a framed sequence: a begin marker with the length, one value per
 * character, then an end marker. A null array becomes a nil marker. Reading mirrors that order but
 * takes each element as an int and narrows it to char. Both directions share one instance, and the
 * schema text comes from the character-array schema singleton.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.collections.EvoCharacterArraySchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class EvoCharacterArraySchemaHandler implements IEvoSerializerSchemaHandler,
                                   IEvoDeserializerSchemaHandler<char[]> {

    private final static EvoCharacterArraySchemaHandler instance = new EvoCharacterArraySchemaHandler();

    private EvoCharacterArraySchemaHandler(){}

    public static EvoCharacterArraySchemaHandler getInstance() {
        return instance;
    }

    @Override
    public void write(final IEvoPacker evoPacker, final Object data) throws IOException {
        char []value = (char[])data;

        if(value == null){
            evoPacker.writeNil();
        } else {
            evoPacker.writeArrayBegin(value.length);

            for (char charValue: value) {
                // Each char is handed to the packer one by one between the begin and end markers,
                // in array order.
                evoPacker.write(charValue);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public char[] read(final IEvoUnpacker evoUnpacker, final Class<?>... clazz) throws IOException {
        char []to = null;
        
        if (evoUnpacker.trySkipNil()) {
            to = null;
        } else {
            // n from the begin marker sizes the result; zero gives an empty array, but the end
            // marker is still read.
            int n = evoUnpacker.readArrayBegin();
            to = new char[n];

            for (int i = 0; i < n; i ++) {
                // The int is cast to char, which keeps only the low 16 bits; for example, 65601
                // becomes 65, which is 'A'. Values written from real chars stay in the range 0 to
                // 65535 and come back unchanged.
                to[i] = (char) evoUnpacker.readInt();
            }

            evoUnpacker.readArrayEnd();
        }
    
        return to;
    }

    @Override
    public String obtainSchema() {
        return EvoCharacterArraySchema.getInstance().obtainSchema();
    }
}
