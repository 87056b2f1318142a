/*
 * Serves the IEvoUnpacker reads from a value tree decoded in full beforehand rather than from
 * bytes. A subclass decodes the buffer and calls setRoot; each read then takes the next value from
 * the innermost entered container, or the root when none is entered. Begin calls push a Frame over
 * the container's children and end calls pop it, so begins and ends must pair and nest as they
 * were written. Scalars are converted as they are read, so readInt accepts any number, a date or
 * numeric text.
 */
package com.alibaba.evopack.unpacker;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.type.EvoScalarValue;
import com.alibaba.evopack.type.IEvoMapValue;
import com.alibaba.evopack.type.IEvoValue;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Subclasses decode the buffer into one value tree (setRoot); the reads walk it.
 */
public abstract class AbstractEvoBufferUnpacker implements IEvoBufferUnpacker {

    /** An entered container: its values and the position of the next one. */
    private static final class Frame {
        /**
         * values holds the container's children in read order, and pos, which only grows, is the
         * index of the next one to read.
         */
        final IEvoValue[] values;
        int               pos;

        Frame(IEvoValue[] values) {
            this.values = values;
        }
    }

    private IEvoValue          root;
    /**
     * The root has no frame to advance, so this flag marks it as consumed.
     */
    private boolean            rootRead;
    private final Deque<Frame> entered = new ArrayDeque<Frame>();

    /**
     * Resets all read state, so one unpacker can wrap a new buffer; any frames still entered are
     * dropped.
     */
    protected void setRoot(IEvoValue value) {
        root = value;
        rootRead = false;
        entered.clear();
    }

    private IEvoValue peek() {
        Frame top = entered.peek();
        if (top == null) {
            // A null root stands for an empty buffer, which yields no values at all.
            if (root == null || rootRead) {
                throw new EvoMessageTypeException("no more values");
            }
            return root;
        }
        // Reading past the last child fails rather than falling through to the parent's next
        // value; the matching end call must come first.
        if (top.pos >= top.values.length) {
            throw new EvoMessageTypeException("no more values in the container");
        }
        return top.values[top.pos];
    }

    private IEvoValue next() {
        IEvoValue value = peek();
        Frame top = entered.peek();
        if (top == null) {
            rootRead = true;
        } else {
            top.pos++;
        }
        return value;
    }

    private EvoScalarValue scalar() {
        IEvoValue value = next();
        if (!(value instanceof EvoScalarValue)) {
            throw new EvoMessageTypeException("expected a single value but was " + value);
        }
        return (EvoScalarValue) value;
    }

    private int enter(IEvoValue[] values) {
        entered.push(new Frame(values));
        return values.length;
    }

    private void leave() {
        // Leaving does not check that every child was read, so an end call skips any children
        // still unread.
        if (entered.poll() == null) {
            throw new EvoMessageTypeException("no container to leave");
        }
    }

    @Override
    public boolean trySkipNil() {
        // Only peeks, so a value that is not nil stays in place for the caller's typed read.
        if (peek().isNilValue()) {
            next();
            return true;
        }
        return false;
    }

    @Override
    public IEvoValue readValue() {
        return next();
    }

    @Override
    public boolean readBoolean() {
        return next().asBooleanValue().getBoolean();
    }

    @Override
    public byte readByte() {
        // The cast truncates: a stored 300 reads as 44.
        return (byte) readInt();
    }

    @Override
    public short readShort() {
        return (short) readInt();
    }

    @Override
    public int readInt() {
        // scalar() rejects containers with its own message, and getInt then narrows any number,
        // date or numeric string.
        return scalar().getInt();
    }

    @Override
    public long readLong() {
        return scalar().getLong();
    }

    @Override
    public float readFloat() {
        return scalar().getFloat();
    }

    @Override
    public double readDouble() {
        return scalar().getDouble();
    }

    @Override
    public BigInteger readBigInteger() {
        return scalar().getBigInteger();
    }

    @Override
    public String readString() {
        return next().asRawValue().getString();
    }

    @Override
    public byte[] readByteArray() {
        return next().asRawValue().getBytes();
    }

    @Override
    public ByteBuffer readByteBuffer() {
        return ByteBuffer.wrap(readByteArray());
    }

    @Override
    public int readArrayBegin() {
        return enter(next().asArrayValue().getElementArray());
    }

    @Override
    public void readArrayEnd() {
        leave();
    }

    @Override
    public int readMapBegin() {
        IEvoMapValue map = next().asMapValue();
        // Flattens the entries into key, value, key, value in insertion order, so a map of 2
        // entries gives 4 reads between begin and end.
        IEvoValue[] flat = new IEvoValue[map.size() * 2];
        int i = 0;
        for (Map.Entry<IEvoValue, IEvoValue> entry : map.entrySet()) {
            flat[i++] = entry.getKey();
            flat[i++] = entry.getValue();
        }
        enter(flat);
        // Returns the entry count, not the 2n values the frame holds.
        return map.size();
    }

    @Override
    public void readMapEnd() {
        leave();
    }

    /** A class as packed, or an array of field values (how JSON carries a class). */
    @Override
    public int readClassBegin() {
        IEvoValue value = next();
        // An array is checked first, so a JSON array reads as a class and a packed class value
        // reads by its fields; the MD5 index is not passed back to the caller.
        return enter(value.isArrayValue() ? value.asArrayValue().getElementArray() : value.asClassValue().getFieldValues());
    }

    @Override
    public void readClassEnd() {
        leave();
    }
}
