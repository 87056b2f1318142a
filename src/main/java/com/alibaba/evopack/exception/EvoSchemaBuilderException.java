package com.alibaba.evopack.exception;

/**
 * No schema handler could be built for a type.
 */
public class EvoSchemaBuilderException extends RuntimeException {

    /**
     * Leaves the message null; the String form can say which type failed.
     */
    public EvoSchemaBuilderException() {
    }

    public EvoSchemaBuilderException(String message) {
        super(message);
    }
}
