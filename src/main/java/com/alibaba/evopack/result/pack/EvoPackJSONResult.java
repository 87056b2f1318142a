package com.alibaba.evopack.result.pack;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * An object packed as JSON text (the bytes are its UTF-8).
 */
public class EvoPackJSONResult extends EvoPackBytesResult {

    public EvoPackJSONResult(Map<Byte, String> indexMd5Map, byte[] bytes) {
        super(indexMd5Map, bytes);
    }

    /**
     * Decodes the bytes into a new String on every call.
     */
    public String getJSONString() {
        return new String(getBytes(), StandardCharsets.UTF_8);
    }
}
