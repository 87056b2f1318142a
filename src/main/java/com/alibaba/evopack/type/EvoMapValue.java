/*
 * A LinkedHashMap of values that packs itself as a header with the entry count, then each key
 * followed by its value, in insertion order.
 */
package com.alibaba.evopack.type;

import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries in stream order.
 */
public class EvoMapValue extends LinkedHashMap<IEvoValue, IEvoValue> implements IEvoMapValue {

    @Override
    public void writeTo(IEvoPacker packer) throws IOException {
        packer.writeMapBegin(size());
        for (Map.Entry<IEvoValue, IEvoValue> entry : entrySet()) {
            packer.write(entry.getKey());
            packer.write(entry.getValue());
        }
        packer.writeMapEnd();
    }
}
