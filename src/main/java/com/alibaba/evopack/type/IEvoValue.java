package com.alibaba.evopack.type;

import com.alibaba.evopack.exception.EvoMessageTypeException;
import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;

/**
 * A value read from a packed stream, before any schema gives it a Java type. Each asXxxValue
 * fails with EvoMessageTypeException unless the matching isXxxValue is true.
 */
public interface IEvoValue {

    /**
     * Every check answers false here. An implementation overrides only the checks for what it is.
     */
    default boolean isNilValue() {
        return false;
    }

    /** The marker of a field that holds its schema's default value. */
    default boolean isDefaultValue() {
        return false;
    }

    default boolean isBooleanValue() {
        return false;
    }

    /** A string or a byte string. */
    default boolean isRawValue() {
        return false;
    }

    default boolean isDateValue() {
        return false;
    }

    default boolean isFloatValue() {
        return false;
    }

    default boolean isDoubleValue() {
        return false;
    }

    /** A whole number that fits an int. */
    default boolean isIntegerValue() {
        return false;
    }

    /** A whole number that fits a long but not an int. */
    default boolean isLongValue() {
        return false;
    }

    /** A whole number packed as a BigInteger, or too large for a long. */
    default boolean isBigIntegerValue() {
        return false;
    }

    default boolean isArrayValue() {
        return false;
    }

    default boolean isMapValue() {
        return false;
    }

    default boolean isClassValue() {
        return false;
    }

    /**
     * Each default cast throws, with the value's own text in the message, so the failure shows
     * what was found instead.
     */
    default EvoScalarValue asBooleanValue() {
        throw new EvoMessageTypeException("not a boolean: " + this);
    }

    default EvoScalarValue asRawValue() {
        throw new EvoMessageTypeException("not a string: " + this);
    }

    default EvoScalarValue asDateValue() {
        throw new EvoMessageTypeException("not a date: " + this);
    }

    default EvoScalarValue asFloatValue() {
        throw new EvoMessageTypeException("not a float: " + this);
    }

    default EvoScalarValue asDoubleValue() {
        throw new EvoMessageTypeException("not a double: " + this);
    }

    default EvoScalarValue asIntegerValue() {
        throw new EvoMessageTypeException("not an int: " + this);
    }

    default EvoScalarValue asLongValue() {
        throw new EvoMessageTypeException("not a long: " + this);
    }

    default EvoScalarValue asBigIntegerValue() {
        throw new EvoMessageTypeException("not a big integer: " + this);
    }

    default IEvoArrayValue asArrayValue() {
        throw new EvoMessageTypeException("not an array: " + this);
    }

    default IEvoMapValue asMapValue() {
        throw new EvoMessageTypeException("not a map: " + this);
    }

    default IEvoClassValue asClassValue() {
        throw new EvoMessageTypeException("not a class: " + this);
    }

    /** Packs this value again. */
    void writeTo(IEvoPacker packer) throws IOException;
}
