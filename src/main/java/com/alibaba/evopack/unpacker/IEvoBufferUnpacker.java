package com.alibaba.evopack.unpacker;

import java.io.IOException;

/**
 * An unpacker over a whole buffer.
 */
public interface IEvoBufferUnpacker extends IEvoUnpacker {

    /**
     * Decodes the whole of data at once and returns this unpacker, ready to read.
     */
    IEvoBufferUnpacker wrap(byte[] data) throws IOException;
}
