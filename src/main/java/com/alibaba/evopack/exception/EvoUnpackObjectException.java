package com.alibaba.evopack.exception;

/**
 * An object could not be read back.
 */
public class EvoUnpackObjectException extends RuntimeException {

    /**
     * A RuntimeException, so a catch for IOException alone does not stop it.
     */
    public EvoUnpackObjectException() {
    }

    public EvoUnpackObjectException(String message) {
        super(message);
    }
}
