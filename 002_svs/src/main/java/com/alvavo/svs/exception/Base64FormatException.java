/*
 * Unchecked exception type with no state of its own, built empty, around a cause, or with a
 * message.
 */
package com.alvavo.svs.exception;

public class Base64FormatException extends RuntimeException {

    public Base64FormatException() {
    }

    public Base64FormatException(Throwable cause) {
        super(cause);
    }

    public Base64FormatException(String message) {
        super(message);
    }
}
