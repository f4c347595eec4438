/*
 * Unchecked exception with three constructors: one wrapping a cause, one with a message, and one
 * with both.
 */
package com.garvetor.android.userinfos.vehicle.api;

public class NoItemFoundError extends RuntimeException {

    public NoItemFoundError(Exception e) {
        super(e);
    }

    public NoItemFoundError(String message) {
        super(message);
    }

    public NoItemFoundError(String message, Throwable cause) {
        super(message, cause);
    }
}
