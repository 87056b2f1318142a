package com.alibaba.wireless.photopicker;

/**
 * A layout id that names no layout.
 */
public class LayoutException extends Exception {

    /**
     * A checked exception, so callers that take a layout id must handle it.
     */
    public LayoutException(String message) {
        super(message);
    }
}
