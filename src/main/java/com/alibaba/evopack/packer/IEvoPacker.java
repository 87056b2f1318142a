package com.alibaba.evopack.packer;

import com.alibaba.evopack.enums.EvoSerializerFeature;
import com.alibaba.evopack.filter.value.IEvoValueFilter;
import com.alibaba.evopack.type.IEvoValue;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;

/**
 * Writes a stream of values. Arrays, maps (key, value, key, value...) and classes (one value per
 * field) open with the count of what follows and are closed by their end call.
 */
public interface IEvoPacker extends Closeable, Flushable {

    boolean isEnabled(EvoSerializerFeature feature);

    void config(EvoSerializerFeature feature, boolean state);

    /**
     * May be null; the filter helper then treats it as no filters.
     */
    List<IEvoValueFilter> getPackerValueFilterConfig();

    /** Class MD5 indexes of this stream and the container counts. */
    EvoPackerStack getPackerStack();

    IEvoPacker write(boolean v) throws IOException;

    IEvoPacker write(byte v) throws IOException;

    IEvoPacker write(short v) throws IOException;

    IEvoPacker write(int v) throws IOException;

    IEvoPacker write(long v) throws IOException;

    IEvoPacker write(float v) throws IOException;

    IEvoPacker write(double v) throws IOException;

    IEvoPacker write(Boolean v) throws IOException;

    IEvoPacker write(Byte v) throws IOException;

    IEvoPacker write(Short v) throws IOException;

    IEvoPacker write(Integer v) throws IOException;

    IEvoPacker write(Long v) throws IOException;

    IEvoPacker write(Float v) throws IOException;

    IEvoPacker write(Double v) throws IOException;

    IEvoPacker write(BigInteger v) throws IOException;

    IEvoPacker write(Date v) throws IOException;

    IEvoPacker write(byte[] v) throws IOException;

    IEvoPacker write(byte[] v, int off, int len) throws IOException;

    IEvoPacker write(ByteBuffer v) throws IOException;

    IEvoPacker write(String v) throws IOException;

    IEvoPacker write(IEvoValue v) throws IOException;

    IEvoPacker writeNil() throws IOException;

    /** Marks a field whose value equals the default its schema names. */
    IEvoPacker writeDefault() throws IOException;

    /**
     * size is the exact number of values that must follow before the end call.
     */
    IEvoPacker writeArrayBegin(int size) throws IOException;

    IEvoPacker writeArrayEnd() throws IOException;

    /** check: fail when fewer values were written than the begin call announced. */
    IEvoPacker writeArrayEnd(boolean check) throws IOException;

    /**
     * size counts entries, not values: 2 entries take 4 writes, each key before its value.
     */
    IEvoPacker writeMapBegin(int size) throws IOException;

    IEvoPacker writeMapEnd() throws IOException;

    IEvoPacker writeMapEnd(boolean check) throws IOException;

    /** index: the stream's index of the class schema MD5 (see EvoPackerStack.pushClassMD5). */
    IEvoPacker writeClassBegin(byte index, int fieldCount) throws IOException;

    IEvoPacker writeClassEnd() throws IOException;

    IEvoPacker writeClassEnd(boolean check) throws IOException;
}
