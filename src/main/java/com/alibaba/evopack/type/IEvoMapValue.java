/*
 * Marks map values, which are also Java maps from value to value; asMapValue returns this.
 */
package com.alibaba.evopack.type;

import java.util.Map;

public interface IEvoMapValue extends IEvoValue, Map<IEvoValue, IEvoValue> {

    @Override
    default boolean isMapValue() {
        return true;
    }

    @Override
    default IEvoMapValue asMapValue() {
        return this;
    }
}
