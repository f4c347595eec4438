package com.garvetor.nf;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * An error of the MTP servers, as they send it in a body: {"error": {"code": ..., "message": ...}}
 * for the front servers, {"error": {"errorCode": ..., "errorMsg": ...}} for the APIR ones.
 */
public class MTPBodyError {

    @SerializedName("error")
    private Error error;

    protected MTPBodyError() {
    }

    public MTPBodyError(int errorCode, String errorMessage) {
        this.error = new Error(errorCode, errorMessage);
    }

    public Error getError() {
        return error;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }

    public static class Error {

        /** The code of the front servers; null when the body has none */
        @SerializedName("code")
        public Integer errorCode;

        /** The code of the APIR servers */
        @SerializedName("errorCode")
        public int errorCodeAPIR;

        @SerializedName(value = "message", alternate = {"errorMsg"})
        public String errorMsg;

        public Error(Integer errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public Integer getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
