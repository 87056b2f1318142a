/*
 * One object's field values, in schema order, with the stream's index of its schema MD5; it packs
 * itself as a class header, then each field in order, then an end marker.
 */
package com.alibaba.evopack.type;

import com.alibaba.evopack.packer.IEvoPacker;

import java.io.IOException;
import java.util.Arrays;

public class EvoClassValue implements IEvoClassValue {

    private final byte        md5Index;
    private final IEvoValue[] fields;

    public EvoClassValue(byte md5Index, IEvoValue[] fields) {
        this.md5Index = md5Index;
        this.fields = fields;
    }

    @Override
    public byte getMD5index() {
        return md5Index;
    }

    @Override
    public IEvoValue getFieldValue(int index) {
        return fields[index];
    }

    @Override
    public IEvoValue[] getFieldValues() {
        return fields;
    }

    @Override
    public void writeTo(IEvoPacker packer) throws IOException {
        // The header carries the MD5 index and the field count, and the count must match the
        // number of field writes that follow.
        packer.writeClassBegin(md5Index, fields.length);
        for (IEvoValue field : fields) {
            packer.write(field);
        }
        packer.writeClassEnd();
    }

    @Override
    public String toString() {
        return "class#" + md5Index + Arrays.toString(fields);
    }
}
