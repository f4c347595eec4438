package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

/**
 * An error body sent by the server with a failing HTTP status.
 */
public class MTPError extends MTPBodyError {

    public MTPError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
