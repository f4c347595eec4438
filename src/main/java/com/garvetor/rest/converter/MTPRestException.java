/*
 * Unchecked exception holding the code and message of a server error body; getMessage returns that
 * stored message.
 */
package com.garvetor.rest.converter;

@Deprecated
public class MTPRestException extends RuntimeException {

    private int code;
    private String message;

    public MTPRestException(final ErrorBody.Error error) {
        code = error.getErrorCode();
        message = error.getErrorMsg();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
