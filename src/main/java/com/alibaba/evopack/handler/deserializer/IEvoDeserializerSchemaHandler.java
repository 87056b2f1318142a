package com.alibaba.evopack.handler.deserializer;

import com.alibaba.evopack.unpacker.IEvoUnpacker;

import java.io.IOException;

/**
 * Reads one value of type T; clazz names element (or key and value) classes where T holds others.
 */
public interface IEvoDeserializerSchemaHandler<T> {

    T read(IEvoUnpacker evoUnpacker, Class<?>... clazz) throws IOException;
}
