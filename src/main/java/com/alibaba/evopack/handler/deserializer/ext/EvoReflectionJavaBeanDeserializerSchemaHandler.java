/*
 * Decodes a Java bean whose fields are set through reflective field info: after a nil check it
 * creates the object from the class schema and reads the class header. Then, for each position, it
 * takes the field schema and the handler at that index, reads the value and stores it on the
 * object. Null entries, a failed creation or a count mismatch throw EvoUnpackObjectException.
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

public class EvoReflectionJavaBeanDeserializerSchemaHandler<T> implements
		IEvoDeserializerSchemaHandler<T> {
	private EvoClassTypeSchema classSchema;
	/**
	 * Must line up one-to-one with classSchema.getFieldSchemas(); the loop indexes both lists with
	 * the same counter.
	 */
	private List<IEvoDeserializerSchemaHandler> fieldDeserialzerHandlerList;

	public EvoReflectionJavaBeanDeserializerSchemaHandler(
			EvoClassTypeSchema classSchema,
			List<IEvoDeserializerSchemaHandler> fieldDeserialzerHandlerList) {
		this.classSchema = classSchema;
		this.fieldDeserialzerHandlerList = fieldDeserialzerHandlerList;
	}

	@SuppressWarnings("unchecked")
	public T read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		Object to = null;

		// A nil marker consumes the value and yields null without creating an object.
		if (evoUnpacker.trySkipNil()) {
			to = null;
		} else {

			to = classSchema.newObject();

			if (to == null) {
				throw new EvoUnpackObjectException();
			}

			List<EvoFieldSchema> fieldSchemaList = classSchema.getFieldSchemas();

			if (fieldSchemaList != null && !fieldSchemaList.isEmpty()) {

				int size = evoUnpacker.readClassBegin();
				// The count read from the header is checked against the schema before the loop,
				// e.g. 2 read for a 2-field schema passes and fields 0 and 1 are then read in
				// turn.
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
				// Closes the class scope only after every field has been read.
				evoUnpacker.readClassEnd();
			}

		}

		return (T) to;
	}
}
