package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

/**
 * The server answered with a body that could not be read.
 */
public class ParseExceptionError extends MTPBodyError {

    public ParseExceptionError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
