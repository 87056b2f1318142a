/*
 * Writes a Set as an array header, its elements through the element handler, and an array end, and
 * reads that layout back into a HashSet.
 */
package com.alibaba.evopack.handler.generic;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class EvoSetSchemaHandler<T> implements IEvoSerializerSchemaHandler,
		IEvoDeserializerSchemaHandler<Set<T>> {

	private ClassTypeSchemaHandler<T> classTypeSchemaHandler;

	public EvoSetSchemaHandler(ClassTypeSchemaHandler<T> classTypeSchemaHandler) {
		this.classTypeSchemaHandler = classTypeSchemaHandler;
	}

	@Override
	public void write(IEvoPacker evoPacker, Object data) throws IOException {

		@SuppressWarnings("unchecked")
		Set<T> value = (Set<T>) data;

		// The check is on the cast value, which is the same reference as data: null becomes nil
		// and any non-Set throws EvoMessageTypeException.
		if (!(value instanceof Set)) {
			if (value != null) {
				throw new EvoMessageTypeException("Target is not a Set but "
						+ data.getClass());
			} else {
				evoPacker.writeNil();
				return;
			}

		}

		evoPacker.writeArrayBegin(value.size());
		for (T e : value) {
			classTypeSchemaHandler.write(evoPacker, e);
		}
		evoPacker.writeArrayEnd();

	}

	public Set<T> read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		Set<T> to = null;
		if (evoUnpacker.trySkipNil()) {
			to = null;
		} else {
			int n = evoUnpacker.readArrayBegin();

			// A negative count returns null before the array end is read.
			if (n < 0) {
				return null;
			}

			to = new HashSet<T>();
			for (int i = 0; i < n; i++) {
				T e = classTypeSchemaHandler.read(evoUnpacker, clazz);
				// Elements that are equal collapse into one, so the set can end up smaller than n,
				// e.g. three elements with two equal give two entries.
				to.add(e);
			}

			evoUnpacker.readArrayEnd();
		}
		return to;
	}

	public String obtainSchema() {
		return "";
	}
}
