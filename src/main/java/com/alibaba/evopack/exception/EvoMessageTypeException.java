package com.alibaba.evopack.exception;

/**
 * A value in the stream is not of the type the reader or writer expects.
 */
public class EvoMessageTypeException extends RuntimeException {

    /**
     * A RuntimeException, so a catch for IOException alone lets it through.
     */
    public EvoMessageTypeException() {
    }

    public EvoMessageTypeException(String message) {
        super(message);
    }
}
