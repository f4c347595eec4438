package com.garvetor.nf.errors;

import com.garvetor.nf.MTPBodyError;

/**
 * The request failed without any response from the server.
 */
public class NoNetworkResponseError extends MTPBodyError {

    public NoNetworkResponseError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
