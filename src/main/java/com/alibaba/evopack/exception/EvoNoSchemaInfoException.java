package com.alibaba.evopack.exception;

/**
 * A class value refers to a class schema that is not registered.
 */
public class EvoNoSchemaInfoException extends RuntimeException {

    /**
     * This constructor leaves getMessage() null.
     */
    public EvoNoSchemaInfoException() {
    }

    public EvoNoSchemaInfoException(String message) {
        super(message);
    }
}
