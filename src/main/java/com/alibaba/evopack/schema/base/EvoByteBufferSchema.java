/*
 * One shared schema, JSON "ByteBuffer"; the private constructor makes getInstance the only way to
 * reach it.
 */
package com.alibaba.evopack.schema.base;

public class EvoByteBufferSchema extends EvoBaseTypeSchema {

    private static final EvoByteBufferSchema instance = new EvoByteBufferSchema();

    private EvoByteBufferSchema() {
        super("ByteBuffer");
    }

    public static EvoByteBufferSchema getInstance() {
        return instance;
    }
}
