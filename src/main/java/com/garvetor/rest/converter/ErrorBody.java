package com.garvetor.rest.converter;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of the REST (APIR) servers: {"error": {"errorCode": ..., "errorMsg": ...}}.
 */
@Deprecated
public class ErrorBody {

    @SerializedName("error")
    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {

        @SerializedName("errorCode")
        private Integer errorCode;

        @SerializedName("errorMsg")
        private String errorMsg;

        public Integer getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
