package com.alibaba.evopack.result.pack;

import java.util.Map;

/**
 * A packed object and the class schema MD5 of each class index it uses (null for a nil object).
 */
public class EvoPackBytesResult {

    private final Map<Byte, String> indexMd5Map;
    private final byte[]            bytes;

    /**
     * Both are kept as given, not copied.
     */
    public EvoPackBytesResult(Map<Byte, String> indexMd5Map, byte[] bytes) {
        this.indexMd5Map = indexMd5Map;
        this.bytes = bytes;
    }

    public Map<Byte, String> getIndexMd5Map() {
        return indexMd5Map;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
