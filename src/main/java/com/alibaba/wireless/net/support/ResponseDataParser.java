package com.alibaba.wireless.net.support;

/**
 * Turns a response body into an object of the request's output class.
 */
public interface ResponseDataParser {

    /**
     * Implementations may return null. ResponseDataParserSupport does so for a null input or a
     * body that does not parse.
     */
    Object syncPaser(byte[] data, Class<?> outputClass);
}
