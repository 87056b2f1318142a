/*
 * Marks array values: the type check answers true and the checked view returns this object.
 */
package com.alibaba.evopack.type;

public interface IEvoArrayValue extends IEvoValue {

    @Override
    default boolean isArrayValue() {
        return true;
    }

    @Override
    default IEvoArrayValue asArrayValue() {
        return this;
    }

    boolean isEmpty();

    IEvoValue[] getElementArray();
}
