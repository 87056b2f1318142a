package com.alibaba.evopack.unpacker;

import com.alibaba.evopack.type.IEvoValue;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Reads a packed stream value by value, in the order an IEvoPacker wrote it.
 */
public interface IEvoUnpacker {

    /** Consumes the next value and answers true if it is nil; otherwise leaves it. */
    boolean trySkipNil() throws IOException;

    /** The next value whole, containers included. */
    IEvoValue readValue() throws IOException;

    boolean readBoolean() throws IOException;

    /**
     * Wider numbers are narrowed to fit.
     */
    byte readByte() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    double readDouble() throws IOException;

    BigInteger readBigInteger() throws IOException;

    String readString() throws IOException;

    byte[] readByteArray() throws IOException;

    ByteBuffer readByteBuffer() throws IOException;

    /** Enters an array: the number of its elements. */
    int readArrayBegin() throws IOException;

    /**
     * Each Begin needs its End before the next value of the outer container can be read.
     */
    void readArrayEnd() throws IOException;

    /** Enters a map: the number of its entries, read as key, value, key, value... */
    int readMapBegin() throws IOException;

    void readMapEnd() throws IOException;

    /** Enters a class: the number of its field values. */
    int readClassBegin() throws IOException;

    /**
     * Pairs with the last readClassBegin.
     */
    void readClassEnd() throws IOException;
}
