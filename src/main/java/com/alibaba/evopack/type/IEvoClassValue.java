package com.alibaba.evopack.type;

/**
 * The field values of one object, in the order of its class schema, and the stream's index of
 * that schema's MD5.
 */
public interface IEvoClassValue extends IEvoValue {

    @Override
    default boolean isClassValue() {
        return true;
    }

    @Override
    default IEvoClassValue asClassValue() {
        return this;
    }

    /**
     * This is an index into the stream's list of MD5s, not the MD5 itself. As a byte it has at
     * most 256 values.
     */
    byte getMD5index();

    IEvoValue getFieldValue(int index);

    IEvoValue[] getFieldValues();
}
