/*
 * Writes a Set as an array of elements and reads such an array back into a LinkedList, delegating
 * each element to one shared element handler.
 */
package com.alibaba.evopack.handler.generic;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

public class EvoCollectionSchemaHandler<T> implements
		IEvoSerializerSchemaHandler, IEvoDeserializerSchemaHandler<Collection<T>> {
	private ClassTypeSchemaHandler<T> classTypeSchemaHandler;

	public EvoCollectionSchemaHandler(
			ClassTypeSchemaHandler<T> classTypeSchemaHandler) {
		this.classTypeSchemaHandler = classTypeSchemaHandler;
	}

	@Override
	public void write(IEvoPacker evoPacker, Object data) throws IOException {
		@SuppressWarnings("unchecked")
		Collection<T> set = (Collection<T>) data;
		// Only Set instances pass; any other non-null collection, such as a List, raises
		// EvoMessageTypeException, and null is written as nil.
		if (!(data instanceof Set)) {
			if (data != null) {
				throw new EvoMessageTypeException("Target is not a Set but "
						+ data.getClass());
			} else {
				evoPacker.writeNil();
				return;
			}

		}

		evoPacker.writeArrayBegin(set.size());
		for (T element : set) {
			classTypeSchemaHandler.write(evoPacker, element);
		}
		evoPacker.writeArrayEnd();

	}

	public Collection<T> read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		Collection<T> data = null;

		if (evoUnpacker.trySkipNil()) {
			data = null;
		} else {
			// The loop runs n times with no check on n, so a negative count gives an empty list
			// but still reads the array end.
			int n = evoUnpacker.readArrayBegin();

			data = new LinkedList<T>();
			for (int i = 0; i < n; i++) {
				// The same type hints given to this read are passed on to each element.
				T e = classTypeSchemaHandler.read(evoUnpacker, clazz);
				data.add(e);
			}
			evoUnpacker.readArrayEnd();
		}

		return data;
	}

	public String obtainSchema() {
		return "";
	}
}
