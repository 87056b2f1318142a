/*
 * Serializes a Java bean field by field, using a class schema and a list of per-field serializer
 * handlers kept in the same order as the schema's fields. write pushes the class MD5 onto the
 * packer stack to get a byte index, writes a class header, and reads each field reflectively. It
 * then lets the packer's value filters act on the value and otherwise delegates to the matching
 * handler, before closing the class.
 */
package com.alibaba.evopack.handler.serialier.ext;

import com.alibaba.evopack.exception.EvoPackObjectException;
import com.alibaba.evopack.filter.util.EvopackFilterUtil;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.util.EvoFieldInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class EvoJavaBeanSerializerSchemaHandler implements IEvoSerializerSchemaHandler
{
    private EvoClassTypeSchema classSchema;

    private List<IEvoSerializerSchemaHandler> fieldSerializerHandlers;

    public EvoJavaBeanSerializerSchemaHandler(EvoClassTypeSchema classSchema, List<IEvoSerializerSchemaHandler> fieldSerializerHandlers)
    {
        this.classSchema = classSchema;
        this.fieldSerializerHandlers = fieldSerializerHandlers;
    }

    @Override
    public void write(IEvoPacker evoPacker, Object data) throws IOException
    {
        // A null bean, or a bean type with no field handlers, is written as nil instead of as an
        // empty class.
        if (data == null || fieldSerializerHandlers == null || fieldSerializerHandlers.isEmpty())
            evoPacker.writeNil();
        else
        {
            List<EvoFieldSchema> fieldSchemaList = classSchema.getFieldSchemas();

            // The byte returned by pushClassMD5 is what the class header carries, so the push must
            // come before writeClassBegin.
            byte index = evoPacker.getPackerStack().pushClassMD5(classSchema.getMd5());
            evoPacker.writeClassBegin(index, classSchema.getFieldCount());

            /*
             * 序列化每个字段
             */
            for (int fieldIndex = 0; fieldIndex < fieldSchemaList.size(); fieldIndex++)
            {
                EvoFieldSchema fieldSchema = fieldSchemaList.get(fieldIndex);
                if (fieldSchema == null || fieldSchema.getField() == null)
                    throw new EvoPackObjectException();

                // Handlers are looked up by the same index as the field schema; a handler list
                // shorter than the schema list makes get throw IndexOutOfBoundsException.
                IEvoSerializerSchemaHandler schemaHandler = fieldSerializerHandlers.get(fieldIndex);
                if (schemaHandler == null)
                    throw new EvoPackObjectException();

                EvoFieldInfo field = fieldSchema.getField();
                Object value;
                try
                {
                    // Each of the three reflective failures is rethrown as EvoPackObjectException
                    // with the cause's text appended to the message.
                    value = field.get(data);
                } catch (IllegalArgumentException e)
                {
                    throw new EvoPackObjectException("EvoJavaBeanSerializerSchemaHandler occur IllegalArgumentException" + e);
                } catch (IllegalAccessException e)
                {
                    throw new EvoPackObjectException("EvoJavaBeanSerializerSchemaHandler occur IllegalAccessException" + e);
                } catch (InvocationTargetException e)
                {
                    throw new EvoPackObjectException("EvoJavaBeanSerializerSchemaHandler occur InvocationTargetException" + e);
                }

                // When applyFilterValue returns true, the handler's write is skipped for this
                // field.
                if ((!EvopackFilterUtil.applyFilterValue(evoPacker, value, schemaHandler, fieldSchema)))
                    schemaHandler.write(evoPacker, value);
            }

            evoPacker.writeClassEnd();
        }
    }

    @Override
    public String obtainSchema()
    {
        return classSchema.obtainSchema();
    }
}
