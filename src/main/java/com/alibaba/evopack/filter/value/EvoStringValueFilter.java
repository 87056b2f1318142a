/*
 * Rewrites a string field value by stripping the schema's prefix and suffix, then writes the
 * result through the string handler. The single shared instance holds no state. It returns true
 * only when it has written the value itself, and false when it leaves the value untouched.
 */
package com.alibaba.evopack.filter.value;

import com.alibaba.evopack.handler.base.EvoStringSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.util.EvoStringUtil;

import java.io.IOException;

public class EvoStringValueFilter implements IEvoValueFilter {

    private  static  final EvoStringValueFilter instance=new EvoStringValueFilter();
    private  EvoStringValueFilter()
    {

    }

    public static  EvoStringValueFilter getInstance()
    {
        return instance;
    }
    @Override
    public boolean process(IEvoPacker packer, Object value, IEvoSerializerSchemaHandler valueHandler, EvoFieldSchema fieldSchema) throws IOException
    {

        boolean isFilter=false;
        // Only non-null values headed for the string handler are changed; any other value returns
        // false with nothing written.
        if(value==null || !(valueHandler instanceof EvoStringSchemaHandler) ) return  isFilter;
        // At least one of prefix or suffix must be non-blank; otherwise nothing is written and
        // false is returned.
        if( !EvoStringUtil.isBlank(fieldSchema.getPrefix()) || !EvoStringUtil.isBlank(fieldSchema.getSuffix()))
        {
            isFilter=true;

            String finalWriteString=value.toString();
            String  prefix =fieldSchema.getPrefix();
            // Each end is stripped at most once, and only when present. Prefix "id_" and suffix
            // "_x" turn "id_42_x" into "42", while "42" is written unchanged. The null check
            // covers a schema where only the suffix is set.
            if(prefix!=null && finalWriteString.startsWith(prefix))
            {
                finalWriteString=finalWriteString.substring(prefix.length());
            }

            String suffix=fieldSchema.getSuffix();
            // The suffix is matched against the text left after the prefix was stripped, not
            // against the original value.
            if(suffix!=null && finalWriteString.endsWith(suffix))
            {
                finalWriteString=finalWriteString.substring(0,finalWriteString.length()-suffix.length());
            }


            valueHandler.write(packer,finalWriteString);
        }


        return isFilter;
    }
}
