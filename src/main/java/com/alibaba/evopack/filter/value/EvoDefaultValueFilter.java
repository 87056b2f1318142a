/*
 * Writes a compact default marker in place of a field value that equals the field schema's
 * declared default, using one shared instance that holds no state. It returns true only when it
 * has written that marker itself.
 */
package com.alibaba.evopack.filter.value;

import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.util.EvoStringUtil;
import com.alibaba.fastjson.JSON;

import java.io.IOException;

public class EvoDefaultValueFilter implements IEvoValueFilter
{

    private final static EvoDefaultValueFilter instance=new EvoDefaultValueFilter();
    private EvoDefaultValueFilter()
    {

    }
    public static EvoDefaultValueFilter getInstance()
    {
        return instance;
    }
    @Override
    public boolean process(IEvoPacker packer, Object value, IEvoSerializerSchemaHandler valueHandler, EvoFieldSchema fieldSchema) throws IOException {

        boolean isFilter=false;
        // Null values and fields whose default is empty skip the comparison entirely and return
        // false with nothing written.
        if( value!=null&& !EvoStringUtil.isEmpty( fieldSchema.getDefaultValue() )   )
        {
             // Compares the fastjson text of the value with the default, ignoring case. Integer 5
             // gives "5" and matches a default of "5". A String abc gives "abc" wrapped in quote
             // marks, so it matches only a default that includes those quotes.
             if(   EvoStringUtil.equalsIgnoreCase(JSON.toJSONString(value), fieldSchema.getDefaultValue()) )
             {
                 isFilter =true;
                 packer.writeDefault();
             }

        }

        return  isFilter;
    }
}
