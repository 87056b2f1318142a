/*
 * Sends a value whose concrete type is known only at run time to the handler the schema registry
 * supplies for it, both for writing and for reading. On write, it looks the handler up from the
 * data itself and remembers it, so obtainSchema reports the schema of the most recently written
 * value. On read, it needs the target class passed in. One instance shares that remembered handler
 * across all its calls.
 */
package com.alibaba.evopack.handler.base;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.registry.IEvoSchemaRegistry;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

public class ClassTypeSchemaHandler<T>  implements IEvoSerializerSchemaHandler,IEvoDeserializerSchemaHandler<T> {

    /**
     * Set by each write that finds a handler. obtainSchema reads it, so obtainSchema must follow
     * such a write.
     */
    private IEvoSerializerSchemaHandler serializerSchemaHandler;

    private IEvoSchemaRegistry schemaRegistry;

    public ClassTypeSchemaHandler(IEvoSchemaRegistry registry)
    {
        this.schemaRegistry=registry;
    }
    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {

        if(data==null)
        {
            evoPacker.writeNil();
        }

        else
        {
            // The registry is given the data and whether the packer has class schema output
            // enabled.
            IEvoSerializerSchemaHandler schemaHandler= schemaRegistry.getSerializerSchemaHandler(data, evoPacker.isEnabled(EvoSerializerFeature.NeedClassSchema));
            // When the registry has no handler for this type, nil is written in place of the
            // value.
            if(schemaHandler==null)
            {
                evoPacker.writeNil();
            }
            else
            {
                this.serializerSchemaHandler=schemaHandler;
                this.serializerSchemaHandler.write(evoPacker,data);
            }
        }

    }


    @Override
    public T read(IEvoUnpacker evoUnpacker, Class<?>... clazz) throws IOException {

        // The first class selects the handler; the whole array is passed on to that handler's
        // read.
        if(clazz==null||clazz.length==0||clazz[0]==null)
        {
            throw new EvoMessageTypeException("class cast error because of no type information");
        }

        IEvoDeserializerSchemaHandler<T> schemaHandler = schemaRegistry.getDeserializerSchemaHandler(clazz[0]);
        // If the registry has no handler for the class, the result is null rather than an
        // exception.
        return schemaHandler==null?null:schemaHandler.read(evoUnpacker,clazz);

    }

    @Override
    public String obtainSchema() {
        return serializerSchemaHandler.obtainSchema();
    }
}
