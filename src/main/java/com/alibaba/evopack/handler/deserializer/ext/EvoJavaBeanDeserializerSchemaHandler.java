/*
 * Rebuilds a Java bean from the unpacker: a nil marker gives null, otherwise a fresh object comes
 * from the class schema and each field is filled, in schema order, by the handler at the same
 * index in the handler list. Any mismatch between the stream, the schema and the handler list ends
 * the read with EvoUnpackObjectException.
 */
package com.alibaba.evopack.handler.deserializer.ext;

import com.alibaba.evopack.exception.EvoPackObjectException;
import com.alibaba.evopack.exception.EvoUnpackObjectException;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.schema.ext.EvoClassTypeSchema;
import com.alibaba.evopack.schema.ext.EvoFieldSchema;
import com.alibaba.evopack.unpacker.IEvoUnpacker;
import com.alibaba.evopack.util.EvoFieldInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class EvoJavaBeanDeserializerSchemaHandler<T> implements
		IEvoDeserializerSchemaHandler<T> {
	private EvoClassTypeSchema classSchema;
	/**
	 * Index-aligned with classSchema's field schemas: entry i decodes field i.
	 */
	private List<IEvoDeserializerSchemaHandler> fieldDeserialzerHandlerList;

	public EvoJavaBeanDeserializerSchemaHandler(EvoClassTypeSchema classSchema,
			List<IEvoDeserializerSchemaHandler> fieldDeserialzerHandlerList) {
		this.classSchema = classSchema;
		this.fieldDeserialzerHandlerList = fieldDeserialzerHandlerList;
	}

	@SuppressWarnings("unchecked")
	public T read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		Object to = null;

		if (evoUnpacker.trySkipNil()) {
			to = null;
		} else {

			to = classSchema.newObject();

			if (to == null) {
				throw new EvoUnpackObjectException();
			}

			List<EvoFieldSchema> fieldSchemaList = classSchema.getFieldSchemas();

			// With no field schemas, no class header or end is read, so the new object is returned
			// holding only what its creation set.
			if (fieldSchemaList != null && !fieldSchemaList.isEmpty()) {

				int size = evoUnpacker.readClassBegin();
				// Fields are matched by position, not name, so the stream's count must equal the
				// schema's: a header of 3 against a 4-field schema fails before any field is read.
				if (size != fieldSchemaList.size()) {
					throw new EvoUnpackObjectException(
							"field size not equals pack class fields size.");
				}

				for (int fieldIndex = 0; fieldIndex < size; fieldIndex++) {
					EvoFieldSchema fieldSchema = fieldSchemaList
							.get(fieldIndex);

					if (fieldSchema == null) {
						throw new EvoUnpackObjectException();
					}

					EvoFieldInfo field = fieldSchema.getField();

					if (field == null) {
						throw new EvoUnpackObjectException();
					}

					IEvoDeserializerSchemaHandler schemaHandler = fieldDeserialzerHandlerList
							.get(fieldIndex);

					if (schemaHandler == null) {
						throw new EvoUnpackObjectException();
					}

					Object fieldValue = null;
					try {
						// No type hints are passed to the field handler.
						fieldValue = schemaHandler.read(evoUnpacker);
					} catch (IllegalArgumentException e) {
						throw new EvoPackObjectException();
					}

					try {
						field.set(to, fieldValue);
					} catch (IllegalArgumentException e) {
						throw new EvoUnpackObjectException();
					} catch (IllegalAccessException e) {
						throw new EvoUnpackObjectException();
					} catch (InvocationTargetException e) {
						throw new EvoUnpackObjectException();
					}

				}
				evoUnpacker.readClassEnd();
			}

		}

		return (T) to;
	}
}
