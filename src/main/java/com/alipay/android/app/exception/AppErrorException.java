/*
 * A checked exception that carries only a message, declared by the window manager's frame and
 * error handlers.
 */
package com.alipay.android.app.exception;

public class AppErrorException extends Exception {
    public AppErrorException(String message) {
        super(message);
    }
}
