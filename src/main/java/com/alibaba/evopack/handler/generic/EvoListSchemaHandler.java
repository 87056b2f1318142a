/*
 * Packs a List as an array header, each element through the element handler, then an array end,
 * and reads the same layout back into an ArrayList in stream order.
 */
package com.alibaba.evopack.handler.generic;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EvoListSchemaHandler<T> implements IEvoSerializerSchemaHandler,
		IEvoDeserializerSchemaHandler<List<T>> {
	private ClassTypeSchemaHandler<T> classTypeSchemaHandler;

	public EvoListSchemaHandler(ClassTypeSchemaHandler<T> classTypeSchemaHandler) {
		this.classTypeSchemaHandler = classTypeSchemaHandler;
	}

	@Override
	public void write(IEvoPacker evoPacker, Object data) throws IOException {

		@SuppressWarnings("unchecked")
		List<T> list = (List<T>) data;

		// Null is written as nil; a non-List value raises EvoMessageTypeException.
		if (!(data instanceof List)) {
			if (data != null) {
				throw new EvoMessageTypeException("Target is not a List but "
						+ data.getClass());
			} else {
				evoPacker.writeNil();
				return;
			}
		}

		// The header carries list.size(), which the reader uses as its loop count.
		evoPacker.writeArrayBegin(list.size());
		for (T element : list) {
			classTypeSchemaHandler.write(evoPacker, element);
		}
		evoPacker.writeArrayEnd();
	}

	public List<T> read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		List<T> to = null;

		if (evoUnpacker.trySkipNil()) {
			to = null;
		} else {
			int n = evoUnpacker.readArrayBegin();

			// A negative count skips the body and the array end, returning null; zero gives an
			// empty list.
			if (n >= 0) {
				to = new ArrayList<T>();

				for (int i = 0; i < n; i++) {
					// Element handlers receive the caller's type hints unchanged.
					T e = classTypeSchemaHandler.read(evoUnpacker, clazz);
					to.add(e);
				}
				evoUnpacker.readArrayEnd();
			}
		}
		return to;
	}

	public String obtainSchema() {
		return "";
	}
}
