/*
 * Turns write calls into JSON text built in a StringBuilder, using the EvoPackerStack both to
 * enforce announced counts and to choose punctuation. Every value goes through token, which gets
 * its position in the open container to pick the separator and to decide whether a map key needs
 * quoting. Begin calls write the opening bracket as one value of the parent and then push the new
 * container; end calls pop and then append the closing bracket.
 */
package com.alibaba.evopack.packer.json;

import com.alibaba.evopack.packer.AbstractEvoPacker;
import com.alibaba.evopack.packer.EvoPackerStack;
import com.alibaba.evopack.packer.IEvoPacker;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

/**
 * Packs into JSON text (UTF-8). A class is an array of its field values, a date its epoch
 * milliseconds, bytes a Base64 string; map keys that are not strings are quoted. JSON has no
 * default marker: a default is written as null.
 */
public class EvoJSONBufferPacker extends AbstractEvoPacker {

    private final StringBuilder  out   = new StringBuilder();
    private final EvoPackerStack stack = new EvoPackerStack();

    public byte[] toByteArray() {
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public EvoPackerStack getPackerStack() {
        return stack;
    }

    /** Writes one value, with the separator before it; quote: text must be quoted as a map key. */
    private void token(String text, boolean quote) {
        boolean inMap = stack.inMap();
        // Positions count keys and values alike, so in a map even positions are keys and odd ones
        // are values. For writeMapBegin(2) with 1, true, 2, false: position 0 gives "1", position
        // 1 gives :true, position 2 gives ,"2", and position 3 gives :false, so the result is
        // {"1":true,"2":false}.
        int pos = stack.next();
        if (pos > 0) {
            out.append(inMap && pos % 2 == 1 ? ':' : ',');
        }
        // Only keys passed with quote=true get quotes added; strings and Base64 bytes pass false
        // because they already carry their own quotes.
        if (quote && inMap && pos % 2 == 0) {
            out.append('"').append(text).append('"');
        } else {
            out.append(text);
        }
    }

    @Override
    public IEvoPacker writeNil() throws IOException {
        // As a map key, nil becomes the quoted text null; as a value it stays the JSON literal
        // null.
        token("null", true);
        return this;
    }

    @Override
    public IEvoPacker writeDefault() throws IOException {
        return writeNil();
    }

    @Override
    protected void writeBoolean(boolean v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeByte(byte v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeShort(short v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeInt(int v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeLong(long v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeFloat(float v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeDouble(double v) throws IOException {
        token(String.valueOf(v), true);
    }

    @Override
    protected void writeBigInteger(BigInteger bi) throws IOException {
        token(bi.toString(), true);
    }

    @Override
    protected void writeDate(Date date) throws IOException {
        token(String.valueOf(date.getTime()), true);
    }

    @Override
    protected void writeByteArray(byte[] b, int off, int len) throws IOException {
        byte[] part = new byte[len];
        System.arraycopy(b, off, part, 0, len);
        // Only the len bytes starting at off are encoded, so a slice of a larger array yields just
        // that slice.
        token('"' + Base64.getEncoder().encodeToString(part) + '"', false);
    }

    @Override
    protected void writeByteBuffer(ByteBuffer bb) throws IOException {
        ByteBuffer view = bb.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        writeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void writeString(String s) throws IOException {
        // fastjson's toJSONString on a String gives the quoted, escaped JSON string literal.
        token(JSON.toJSONString(s), false);
    }

    private IEvoPacker begin(char open, int size, boolean map) {
        // The bracket counts as a value in the parent before the new container is pushed, so a
        // separator lands before it when needed and the first value inside gets none.
        token(String.valueOf(open), false);
        stack.push(size, map);
        return this;
    }

    private IEvoPacker end(char close, boolean check) {
        stack.pop(check);
        // The stack pops first, so a count mismatch with check set throws before the closing
        // bracket is appended.
        out.append(close);
        return this;
    }

    @Override
    public IEvoPacker writeArrayBegin(int size) throws IOException {
        return begin('[', size, false);
    }

    @Override
    public IEvoPacker writeArrayEnd(boolean check) throws IOException {
        return end(']', check);
    }

    @Override
    public IEvoPacker writeMapBegin(int size) throws IOException {
        return begin('{', size, true);
    }

    @Override
    public IEvoPacker writeMapEnd(boolean check) throws IOException {
        return end('}', check);
    }

    /**
     * The index is dropped: the JSON keeps no schema reference, only the field values in order.
     */
    @Override
    public IEvoPacker writeClassBegin(byte index, int fieldCount) throws IOException {
        return begin('[', fieldCount, false);
    }

    @Override
    public IEvoPacker writeClassEnd(boolean check) throws IOException {
        return end(']', check);
    }
}
