/*
 * Every leaf value of a tree is this one class: a Kind tag says which Java type the value field
 * holds, each isXxx check compares the tag, and asXxx returns this object only when the tag
 * matches and otherwise throws EvoMessageTypeException. The getters convert loosely: numbers
 * narrow or widen through getNumber, and strings and byte strings convert to each other as UTF-8.
 * writeTo picks the packer call from the tag, so the tag and the value's type must agree whenever
 * a value is built.
 */
package com.alibaba.evopack.type;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Every value that holds no others: nil, the default marker, booleans, strings and byte strings,
 * dates and numbers.
 */
public class EvoScalarValue implements IEvoValue {

    public enum Kind {
        NIL, DEFAULT, BOOLEAN, RAW, DATE, FLOAT, DOUBLE, INTEGER, LONG, BIG_INTEGER
    }

    /**
     * Shared instances for the two kinds that carry no value; the unpackers return these rather
     * than building new ones.
     */
    public static final EvoScalarValue NIL     = new EvoScalarValue(Kind.NIL, null);
    public static final EvoScalarValue DEFAULT = new EvoScalarValue(Kind.DEFAULT, null);

    private final Kind   kind;
    /** Boolean, String or byte[], Date, Float, Double, Integer, Long or BigInteger by kind. */
    private final Object value;

    /**
     * Callers must pass a value of the type the kind names; nothing is checked here, and a
     * mismatch shows up later as a ClassCastException in a getter or in writeTo.
     */
    public EvoScalarValue(Kind kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** A whole number as the smallest of int, long and BigInteger that holds it. */
    public static EvoScalarValue ofWholeNumber(BigInteger number) {
        // bitLength excludes the sign bit, so anything below 32 fits an int: 2147483647 has
        // bitLength 31 and becomes INTEGER, 2147483648 has 32 and becomes LONG, and -2147483648
        // has 31 and stays INTEGER.
        if (number.bitLength() < 32) {
            return new EvoScalarValue(Kind.INTEGER, number.intValue());
        }
        if (number.bitLength() < 64) {
            return new EvoScalarValue(Kind.LONG, number.longValue());
        }
        return new EvoScalarValue(Kind.BIG_INTEGER, number);
    }

    /**
     * Returns this unchanged when the tag matches, so asXxx is a checked view and not a
     * conversion.
     */
    private EvoScalarValue as(Kind expected) {
        if (kind != expected) {
            throw new EvoMessageTypeException("expected " + expected + " but was " + kind);
        }
        return this;
    }

    @Override
    public boolean isNilValue() {
        return kind == Kind.NIL;
    }

    @Override
    public boolean isDefaultValue() {
        return kind == Kind.DEFAULT;
    }

    @Override
    public boolean isBooleanValue() {
        return kind == Kind.BOOLEAN;
    }

    @Override
    public boolean isRawValue() {
        return kind == Kind.RAW;
    }

    @Override
    public boolean isDateValue() {
        return kind == Kind.DATE;
    }

    @Override
    public boolean isFloatValue() {
        return kind == Kind.FLOAT;
    }

    @Override
    public boolean isDoubleValue() {
        return kind == Kind.DOUBLE;
    }

    @Override
    public boolean isIntegerValue() {
        return kind == Kind.INTEGER;
    }

    @Override
    public boolean isLongValue() {
        return kind == Kind.LONG;
    }

    @Override
    public boolean isBigIntegerValue() {
        return kind == Kind.BIG_INTEGER;
    }

    @Override
    public EvoScalarValue asBooleanValue() {
        return as(Kind.BOOLEAN);
    }

    @Override
    public EvoScalarValue asRawValue() {
        return as(Kind.RAW);
    }

    @Override
    public EvoScalarValue asDateValue() {
        return as(Kind.DATE);
    }

    @Override
    public EvoScalarValue asFloatValue() {
        return as(Kind.FLOAT);
    }

    @Override
    public EvoScalarValue asDoubleValue() {
        return as(Kind.DOUBLE);
    }

    @Override
    public EvoScalarValue asIntegerValue() {
        return as(Kind.INTEGER);
    }

    @Override
    public EvoScalarValue asLongValue() {
        return as(Kind.LONG);
    }

    @Override
    public EvoScalarValue asBigIntegerValue() {
        return as(Kind.BIG_INTEGER);
    }

    public boolean getBoolean() {
        return (Boolean) value;
    }

    /** A byte string is decoded as UTF-8. */
    public String getString() {
        // A RAW value holds either a String or a byte[], and each getter builds the other form on
        // demand; getBytes on a byte string returns the stored array itself.
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }

    /** A string gives its UTF-8 bytes. */
    public byte[] getBytes() {
        return value instanceof byte[] ? (byte[]) value : ((String) value).getBytes(StandardCharsets.UTF_8);
    }

    public Date getDateValue() {
        return (Date) value;
    }

    /** Any number; a date gives its epoch milliseconds and a string is parsed (JSON map keys). */
    public Number getNumber() {
        // The order of checks matters: a Number is returned as is, a Date gives its time, and a
        // RAW string is parsed by BigDecimal, so "12.5" gives 12.5 and text that is not a number
        // throws NumberFormatException. NIL, DEFAULT and BOOLEAN reach the throw.
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (kind == Kind.RAW) {
            return new BigDecimal(getString());
        }
        throw new EvoMessageTypeException("not a number: " + kind);
    }

    public float getFloat() {
        return getNumber().floatValue();
    }

    public double getDouble() {
        return getNumber().doubleValue();
    }

    public int getInt() {
        // Narrowing follows Number.intValue: a LONG of 4294967297 gives 1, its low 32 bits.
        return getNumber().intValue();
    }

    public long getLong() {
        return getNumber().longValue();
    }

    public BigInteger getBigInteger() {
        Number number = getNumber();
        if (number instanceof BigInteger) {
            return (BigInteger) number;
        }
        // A BigDecimal parsed from a string drops its fraction ("7.9" gives 7), and a Float or
        // Double goes through longValue, so 3.7 also gives 3.
        return number instanceof BigDecimal ? ((BigDecimal) number).toBigInteger() : BigInteger.valueOf(number.longValue());
    }

    @Override
    public void writeTo(IEvoPacker packer) throws IOException {
        switch (kind) {
            case NIL:
                packer.writeNil();
                break;
            case DEFAULT:
                packer.writeDefault();
                break;
            case BOOLEAN:
                packer.write((Boolean) value);
                break;
            case RAW:
                // A RAW value keeps the form it was read in, so a binary payload is packed again
                // as bytes and text as a string.
                if (value instanceof byte[]) {
                    packer.write((byte[]) value);
                } else {
                    packer.write((String) value);
                }
                break;
            case DATE:
                packer.write((Date) value);
                break;
            case FLOAT:
                packer.write((Float) value);
                break;
            case DOUBLE:
                packer.write((Double) value);
                break;
            case INTEGER:
                packer.write((Integer) value);
                break;
            case LONG:
                packer.write((Long) value);
                break;
            // BIG_INTEGER is the only kind left to reach default.
            default:
                packer.write((BigInteger) value);
        }
    }

    @Override
    public String toString() {
        // NIL and DEFAULT print their tag name, and a byte string prints as UTF-8 text rather than
        // as an array reference.
        return kind == Kind.NIL || kind == Kind.DEFAULT ? kind.name() : String.valueOf(value instanceof byte[] ? getString() : value);
    }
}
