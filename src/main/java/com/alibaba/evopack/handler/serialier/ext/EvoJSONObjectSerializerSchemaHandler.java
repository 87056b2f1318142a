/*
 * Serializes a fastjson JSONObject as a packed map: each key is written as a string and each
 * non-null value is handed to the ClassTypeSchemaHandler given at construction.
 */
package com.alibaba.evopack.handler.serialier.ext;

import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class EvoJSONObjectSerializerSchemaHandler<T> implements IEvoSerializerSchemaHandler
{
    private ClassTypeSchemaHandler<T> objectSchemaHandler;

    public EvoJSONObjectSerializerSchemaHandler(ClassTypeSchemaHandler<T> objectSchemaHandler)
    {
        this.objectSchemaHandler = objectSchemaHandler;
    }

    @Override
    public String obtainSchema()
    {
        return "{}";
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException
    {
        JSONObject jsonObj = (JSONObject)data;
        // A null object and an empty object both become one nil, with no map header.
        if (jsonObj == null || jsonObj.isEmpty())
            evoPacker.writeNil();
        else
        {
            // The header count comes from size(), and the loop writes exactly one value per key,
            // so the number of entries written matches it.
            evoPacker.writeMapBegin(jsonObj.size());

            for (String jsonKey : jsonObj.keySet())
            {
                evoPacker.write(jsonKey);

                Object value = jsonObj.get(jsonKey);
                if (value == null)
                    evoPacker.writeNil();
                else
                    objectSchemaHandler.write(evoPacker, value);
            }

            evoPacker.writeMapEnd();
        }
    }
}
