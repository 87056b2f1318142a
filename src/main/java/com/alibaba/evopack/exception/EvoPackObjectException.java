package com.alibaba.evopack.exception;

/**
 * An object could not be written.
 */
public class EvoPackObjectException extends RuntimeException {

    /**
     * Unchecked, so no method signature warns that a write may throw it.
     */
    public EvoPackObjectException() {
    }

    public EvoPackObjectException(String message) {
        super(message);
    }
}
