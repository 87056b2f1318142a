/*
 * A packed array held as a value tree: the element array is kept as given, not copied, and
 * getElementArray hands out that same array.
 */
package com.alibaba.evopack.type;

import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;
import java.util.Arrays;

public class EvoArrayValue implements IEvoArrayValue {

    private final IEvoValue[] elements;

    public EvoArrayValue(IEvoValue[] elements) {
        this.elements = elements;
    }

    @Override
    public boolean isEmpty() {
        return elements.length == 0;
    }

    @Override
    public IEvoValue[] getElementArray() {
        return elements;
    }

    @Override
    public void writeTo(IEvoPacker packer) throws IOException {
        // The header carries the element count, which must match the number of writes that follow
        // before writeArrayEnd.
        packer.writeArrayBegin(elements.length);
        for (IEvoValue element : elements) {
            packer.write(element);
        }
        packer.writeArrayEnd();
    }

    @Override
    public String toString() {
        return Arrays.toString(elements);
    }
}
