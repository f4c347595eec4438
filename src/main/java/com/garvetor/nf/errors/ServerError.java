/*
 * Concrete MTPBodyError that passes its code and message straight to the parent.
 */
package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

public class ServerError extends MTPBodyError {

    public ServerError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
