/*
 * Turns each write call into MessagePack bytes held in memory. An EvoPackerStack counts every
 * value into the open container, so a wrong count fails at once. Each value method calls
 * stack.next() before packing. Begin calls push their counter only after writing their own header,
 * so the header counts as one value of the enclosing container. toByteArray returns everything
 * packed so far.
 */
package com.alibaba.evopack.packer.bytes;

import com.alibaba.evopack.packer.AbstractEvoPacker;
import com.alibaba.evopack.packer.EvoPackerStack;
import com.alibaba.evopack.packer.IEvoPacker;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Packs into MessagePack. What MessagePack has no type for goes in its extension types: a class
 * is EXT_CLASS (one byte, the MD5 index) followed by an array of the field values; a date is
 * EXT_DATE (8 bytes, epoch milliseconds); a BigInteger is EXT_BIG_INTEGER (two's complement
 * bytes); the default marker is an empty EXT_DEFAULT.
 */
public class EvoBytesBufferPacker extends AbstractEvoPacker {

    /**
     * Extension type codes that let a reader tell a class header, date, default marker and big
     * integer apart.
     */
    public static final byte        EXT_CLASS       = 1;
    public static final byte        EXT_DATE        = 2;
    public static final byte        EXT_DEFAULT     = 3;
    public static final byte        EXT_BIG_INTEGER = 4;

    private final MessageBufferPacker out           = MessagePack.newDefaultBufferPacker();
    private final EvoPackerStack      stack         = new EvoPackerStack();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    @Override
    public EvoPackerStack getPackerStack() {
        return stack;
    }

    /**
     * Counts one value, then writes an extension header carrying the payload length, followed by
     * the payload bytes.
     */
    private void ext(byte type, byte[] payload) throws IOException {
        stack.next();
        out.packExtensionTypeHeader(type, payload.length);
        out.writePayload(payload);
    }

    @Override
    public IEvoPacker writeNil() throws IOException {
        stack.next();
        out.packNil();
        return this;
    }

    @Override
    public IEvoPacker writeDefault() throws IOException {
        ext(EXT_DEFAULT, new byte[0]);
        return this;
    }

    @Override
    protected void writeBoolean(boolean v) throws IOException {
        stack.next();
        out.packBoolean(v);
    }

    /**
     * Byte, short and int all go through packLong, which picks the smallest MessagePack integer
     * form, so 5 takes one byte whatever its Java type.
     */
    @Override
    protected void writeByte(byte v) throws IOException {
        writeLong(v);
    }

    @Override
    protected void writeShort(short v) throws IOException {
        writeLong(v);
    }

    @Override
    protected void writeInt(int v) throws IOException {
        writeLong(v);
    }

    @Override
    protected void writeLong(long v) throws IOException {
        stack.next();
        out.packLong(v);
    }

    @Override
    protected void writeFloat(float v) throws IOException {
        stack.next();
        out.packFloat(v);
    }

    @Override
    protected void writeDouble(double v) throws IOException {
        stack.next();
        out.packDouble(v);
    }

    @Override
    protected void writeBigInteger(BigInteger bi) throws IOException {
        // toByteArray gives the minimal two's complement form, so 255 becomes the two bytes 0x00
        // 0xFF and its sign survives.
        ext(EXT_BIG_INTEGER, bi.toByteArray());
    }

    @Override
    protected void writeDate(Date date) throws IOException {
        // ByteBuffer.allocate is big-endian by default, so the payload is the eight
        // epoch-millisecond bytes, most significant first.
        ext(EXT_DATE, ByteBuffer.allocate(8).putLong(date.getTime()).array());
    }

    @Override
    protected void writeByteArray(byte[] b, int off, int len) throws IOException {
        stack.next();
        out.packBinaryHeader(len);
        out.writePayload(b, off, len);
    }

    @Override
    protected void writeByteBuffer(ByteBuffer bb) throws IOException {
        // duplicate has its own position, so draining the remaining bytes leaves the caller's
        // buffer position where it was.
        ByteBuffer view = bb.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        writeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void writeString(String s) throws IOException {
        stack.next();
        out.packString(s);
    }

    @Override
    public IEvoPacker writeArrayBegin(int size) throws IOException {
        // The array counts as one value of the parent before its own counter is pushed; swapping
        // these steps would count the header into the new array.
        stack.next();
        out.packArrayHeader(size);
        stack.push(size, false);
        return this;
    }

    @Override
    public IEvoPacker writeArrayEnd(boolean check) throws IOException {
        // Only the counter is popped: MessagePack has no closing byte, because the header already
        // gave the count.
        stack.pop(check);
        return this;
    }

    @Override
    public IEvoPacker writeMapBegin(int size) throws IOException {
        stack.next();
        out.packMapHeader(size);
        // push doubles a map's size, so writeMapBegin(2) expects four values: key, value, key,
        // value.
        stack.push(size, true);
        return this;
    }

    @Override
    public IEvoPacker writeMapEnd(boolean check) throws IOException {
        stack.pop(check);
        return this;
    }

    @Override
    public IEvoPacker writeClassBegin(byte index, int fieldCount) throws IOException {
        // ext counts the class marker as the one value in the parent; the array header after it is
        // not counted, since it belongs to the same class value.
        ext(EXT_CLASS, new byte[] { index });
        out.packArrayHeader(fieldCount);
        stack.push(fieldCount, false);
        return this;
    }

    @Override
    public IEvoPacker writeClassEnd(boolean check) throws IOException {
        stack.pop(check);
        return this;
    }
}
