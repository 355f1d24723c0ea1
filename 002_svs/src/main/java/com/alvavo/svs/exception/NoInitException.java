/*
 * Unchecked exception type with no added state, built empty, around a cause, or with a message.
 */
package com.alvavo.svs.exception;

public class NoInitException extends RuntimeException {

    public NoInitException() {
    }

    public NoInitException(Throwable cause) {
        super(cause);
    }

    public NoInitException(String message) {
        super(message);
    }
}
