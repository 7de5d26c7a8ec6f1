/*
 * Unchecked SDK exception; the no-argument form uses a fixed default message, the other uses the
 * caller's.
 */
package com.weldeno.api;

/**
 * SDK 异常
 */
public class WeldeNoException extends RuntimeException {

    private static final String DEFAULT_EXCEPTION = "weldeno_exception";
    private static final long serialVersionUID = 1L;

    public WeldeNoException() {
        super(DEFAULT_EXCEPTION);
    }

    public WeldeNoException(String message) {
        super(message);
    }
}
