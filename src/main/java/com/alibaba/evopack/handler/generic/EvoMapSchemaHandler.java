/*
 * Packs a Map as a map header, then each entry as its key followed by its value, then a map end.
 * Reading reverses this into a HashMap using separate key and value handlers, each given its own
 * type hint.
 */
package com.alibaba.evopack.handler.generic;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.handler.base.ClassTypeSchemaHandler;
import com.alibaba.evopack.handler.deserializer.IEvoDeserializerSchemaHandler;
import com.alibaba.evopack.handler.serialier.IEvoSerializerSchemaHandler;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EvoMapSchemaHandler<K, V> implements IEvoSerializerSchemaHandler,
		IEvoDeserializerSchemaHandler<Map<K, V>> {
	private ClassTypeSchemaHandler<K> keyClassSchemaHandler;

	private ClassTypeSchemaHandler<V> valueClassSchemaHandler;

	public EvoMapSchemaHandler(ClassTypeSchemaHandler<K> keyClassSchemaHandler,
			ClassTypeSchemaHandler<V> valueClassSchemaHandler) {
		this.keyClassSchemaHandler = keyClassSchemaHandler;
		this.valueClassSchemaHandler = valueClassSchemaHandler;
	}

	@Override
	public void write(IEvoPacker evoPacker, Object data) throws IOException {

		@SuppressWarnings("unchecked")
		Map<K, V> map = (Map<K, V>) data;

		if (!(map instanceof Map)) {
			if (data != null) {
				throw new EvoMessageTypeException("Target is not a Map but "
						+ data.getClass());
			} else {
				evoPacker.writeNil();
				return;
			}

		}

		evoPacker.writeMapBegin(map.size());

		for (Map.Entry<K, V> pair : map.entrySet()) {
			keyClassSchemaHandler.write(evoPacker, pair.getKey());
			valueClassSchemaHandler.write(evoPacker, pair.getValue());
		}

		evoPacker.writeMapEnd();

	}

	public Map<K, V> read(IEvoUnpacker evoUnpacker, Class<?>... clazz)
			throws IOException {
		Map<K, V> map = null;

		if (evoUnpacker.trySkipNil()) {
			map = null;
		} else {
			// The caller must supply the key class at index 0 and the value class at index 1; this
			// is checked after the nil check but before the map header is read.
			if (clazz == null || clazz.length < 2 || clazz[0] == null
					|| clazz[1] == null) {
				throw new EvoMessageTypeException("convert to mapValue error.");
			}

			int n = evoUnpacker.readMapBegin();

			// A negative count returns null without reading the map end.
			if (n < 0) {
				return null;
			}

			map = new HashMap<K, V>();

			for (int i = 0; i < n; i++) {
				K key = keyClassSchemaHandler.read(evoUnpacker, clazz[0]);
				V value = valueClassSchemaHandler.read(evoUnpacker, clazz[1]);

				// A key repeated in the stream keeps the last value read, and HashMap does not
				// keep the stream order.
				map.put(key, value);
			}

			evoUnpacker.readMapEnd();

		}

		return map;
	}

	public String obtainSchema() {
		return "";
	}

}
