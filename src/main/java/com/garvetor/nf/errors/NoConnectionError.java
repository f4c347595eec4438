package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

/**
 * The device could not reach the server.
 */
public class NoConnectionError extends MTPBodyError {

    public NoConnectionError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
