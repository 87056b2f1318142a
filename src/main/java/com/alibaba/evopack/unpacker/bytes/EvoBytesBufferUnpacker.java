/*
 * Decodes a whole MessagePack buffer into one value tree with msgpack-core's MessageUnpacker, then
 * hands it to the base class for reading. read dispatches on the next format and recurses for each
 * child of a container, so the tree mirrors the nesting in the bytes. Extension values carry the
 * class, date, default and big-integer kinds, told apart by the ext type codes
 * EvoBytesBufferPacker defines.
 */
package com.alibaba.evopack.unpacker.bytes;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.packer.bytes.EvoBytesBufferPacker;
import com.alibaba.evopack.type.EvoArrayValue;
import com.alibaba.evopack.type.EvoClassValue;
import com.alibaba.evopack.type.EvoMapValue;
import com.alibaba.evopack.type.EvoScalarValue;
import com.alibaba.evopack.type.EvoScalarValue.Kind;
import com.alibaba.evopack.type.IEvoValue;
import com.alibaba.evopack.unpacker.AbstractEvoBufferUnpacker;

import org.msgpack.core.ExtensionTypeHeader;
import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Reads what EvoBytesBufferPacker wrote (MessagePack with its extension types).
 */
public class EvoBytesBufferUnpacker extends AbstractEvoBufferUnpacker {

    @Override
    public EvoBytesBufferUnpacker wrap(byte[] data) throws IOException {
        MessageUnpacker in = MessagePack.newDefaultUnpacker(data);
        // Only the first top-level value is read: an empty buffer gives a null root, and bytes
        // after the first value are ignored.
        setRoot(in.hasNext() ? read(in) : null);
        in.close();
        return this;
    }

    private static IEvoValue read(MessageUnpacker in) throws IOException {
        MessageFormat format = in.getNextFormat();
        switch (format.getValueType()) {
            case NIL:
                in.unpackNil();
                return EvoScalarValue.NIL;
            case BOOLEAN:
                return new EvoScalarValue(Kind.BOOLEAN, in.unpackBoolean());
            case INTEGER:
                // Every integer is read as a BigInteger and then shrunk to the smallest kind, so
                // the packed width is not kept; a uint64 holding 5 reads as INTEGER.
                return EvoScalarValue.ofWholeNumber(in.unpackBigInteger());
            case FLOAT:
                // FLOAT32 stays a float as FLOAT, and any other float format becomes DOUBLE.
                return format == MessageFormat.FLOAT32 ? new EvoScalarValue(Kind.FLOAT, in.unpackFloat())
                        : new EvoScalarValue(Kind.DOUBLE, in.unpackDouble());
            case STRING:
                return new EvoScalarValue(Kind.RAW, in.unpackString());
            case BINARY:
                // A binary payload is kept as a byte[] under RAW, while a string is decoded to a
                // String here.
                return new EvoScalarValue(Kind.RAW, in.readPayload(in.unpackBinaryHeader()));
            case ARRAY:
                return new EvoArrayValue(readValues(in, in.unpackArrayHeader()));
            case MAP:
                EvoMapValue map = new EvoMapValue();
                for (int i = in.unpackMapHeader(); i > 0; i--) {
                    // Java evaluates arguments left to right, so the key is read from the stream
                    // before its value.
                    map.put(read(in), read(in));
                }
                return map;
            default:
                // The extension payload is read before the type switch, so the class case reads
                // its field array from the bytes after that payload.
                ExtensionTypeHeader header = in.unpackExtensionTypeHeader();
                byte[] payload = in.readPayload(header.getLength());
                switch (header.getType()) {
                    case EvoBytesBufferPacker.EXT_CLASS:
                        // The first payload byte is the schema MD5 index; the fields follow as an
                        // ordinary array outside the extension.
                        return new EvoClassValue(payload[0], readValues(in, in.unpackArrayHeader()));
                    case EvoBytesBufferPacker.EXT_DATE:
                        // ByteBuffer reads big-endian by default, so the payload's first 8 bytes
                        // give the epoch milliseconds.
                        return new EvoScalarValue(Kind.DATE, new Date(ByteBuffer.wrap(payload).getLong()));
                    case EvoBytesBufferPacker.EXT_DEFAULT:
                        return EvoScalarValue.DEFAULT;
                    case EvoBytesBufferPacker.EXT_BIG_INTEGER:
                        // The payload is read as big-endian two's complement, and the value stays
                        // BIG_INTEGER even when it is small.
                        return new EvoScalarValue(Kind.BIG_INTEGER, new BigInteger(payload));
                    default:
                        throw new EvoMessageTypeException("unknown extension type " + header.getType());
                }
        }
    }

    private static IEvoValue[] readValues(MessageUnpacker in, int count) throws IOException {
        IEvoValue[] values = new IEvoValue[count];
        for (int i = 0; i < count; i++) {
            values[i] = read(in);
        }
        return values;
    }
}
