/*
 * Handles arrays of reference types by handing each element to handlers supplied at construction,
 * one for writing and one for reading. Writing first checks that the array's component type is
 * assignable to the configured class, then writes a length-prefixed frame with one delegated write
 * per element. Reading builds an array of the configured class by reflection and fills it with one
 * delegated read per element. Unlike the other handlers here, it has a public constructor, so each
 * instance is bound to one element class and one pair of element handlers.
 */
package com.alibaba.evopack.handler.collections;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.lang.reflect.Array;

public class EvoObjectArrayTemplate implements IEvoSerializerSchemaHandler,
                                     IEvoDeserializerSchemaHandler<Object[]> {

    /**
     * schemaClass is both the component type that write requires and the component type of the
     * array that read creates.
     */
    public EvoObjectArrayTemplate(final Class schemaClass,
                                  final IEvoSerializerSchemaHandler serializerSchemaHandler,
                                  final IEvoDeserializerSchemaHandler deserializerSchemaHandler) {

        this.schemaClass = schemaClass;
        this.serializerSchemaHandler = serializerSchemaHandler;
        this.deserializerSchemaHandler = deserializerSchemaHandler;
    }

    protected Class schemaClass;
    protected IEvoSerializerSchemaHandler serializerSchemaHandler;
    protected IEvoDeserializerSchemaHandler deserializerSchemaHandler;

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException {
        if(data == null){
            evoPacker.writeNil();
        } else {
            // Rejects anything that is not an object array, and any array whose component type is
            // not schemaClass or a subtype of it. For example, with schemaClass Number, an
            // Integer[] passes, while a String[] or an int[] throws EvoMessageTypeException.
            if (!(data instanceof Object[]) || !schemaClass.isAssignableFrom(data.getClass().getComponentType())) {
                throw new EvoMessageTypeException();
            }

            final Object[] array = (Object[]) data;
            final int length = array.length;
            evoPacker.writeArrayBegin(length);

            for(int i = 0; i < length; i ++){
                // Every element, null ones included, goes to the element handler, which decides
                // how that element is encoded.
                serializerSchemaHandler.write(evoPacker, array[i]);
            }

            evoPacker.writeArrayEnd();
        }
    }

    @Override
    public Object[] read(IEvoUnpacker evoUnpacker, final Class<?>... type) throws IOException {
        Object[] array = null;

        if (evoUnpacker.trySkipNil()) {
            array = null;
        } else {
            int length = evoUnpacker.readArrayBegin();
            // Array.newInstance creates an array whose runtime component type is schemaClass; with
            // String, for example, it is a real String[] that callers can cast.
            array = (Object[])Array.newInstance(schemaClass, length);

            for (int i = 0; i < length; i ++) {
                // The type varargs are passed through unchanged to every element read.
                array[i] = deserializerSchemaHandler.read(evoUnpacker, type);
            }

            evoUnpacker.readArrayEnd();
        }

        return array;
    }

    @Override
    public String obtainSchema() {
        // Returns the fixed text "[]" rather than a description taken from a schema singleton or
        // from the element handlers.
        return "[]";
    }
}
