/*
 * Serializes a fastjson JSONArray as a packed array, handing each non-null element to the
 * ClassTypeSchemaHandler given at construction; obtainSchema always reports the fixed schema "{}".
 */
package com.alibaba.evopack.handler.serialier.ext;

import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.util.ListIterator;

public class EvoJSONArraySerializerSchemaHandler implements IEvoSerializerSchemaHandler
{
    private ClassTypeSchemaHandler<?> objectSchemaHandler;

    public EvoJSONArraySerializerSchemaHandler(ClassTypeSchemaHandler<?> schemaHandler)
    {
        objectSchemaHandler = schemaHandler;
    }

    @Override
    public String obtainSchema()
    {
        return "{}";
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException
    {
        JSONArray dataArray = (JSONArray)data;
        // A null array and an empty array both come out as a single nil with no array header, so
        // the packed form does not tell them apart.
        if (dataArray == null || dataArray.isEmpty())
            evoPacker.writeNil();
        else
        {
            evoPacker.writeArrayBegin(dataArray.size());

            ListIterator<Object> it = dataArray.listIterator();
            while (it.hasNext())
            {
                Object item = it.next();
                // Null elements are written as nil here rather than passed on, so the delegate
                // handler only ever sees non-null items.
                if (item == null)
                    evoPacker.writeNil();
                else
                    objectSchemaHandler.write(evoPacker, item);
            }

            evoPacker.writeArrayEnd();
        }
    }
}
