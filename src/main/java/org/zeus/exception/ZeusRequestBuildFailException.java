/*
 * Checked exception, so callers must handle or declare a failed build.
 */
package org.zeus.exception;

/**
 * A request body could not be built.
 */
public class ZeusRequestBuildFailException extends Exception {
    public ZeusRequestBuildFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
