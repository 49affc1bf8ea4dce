/*
 * Unchecked exception with a message and an optional cause, so any method can throw it without a
 * throws clause.
 */
package org.dper.api;

/**
 * Thrown by a navigation step that must not be swallowed by the router: it reaches the caller.
 */
public class CrashThisException extends RuntimeException {

    public CrashThisException(String message) {
        super(message);
    }

    public CrashThisException(String message, Throwable cause) {
        super(message, cause);
    }
}
