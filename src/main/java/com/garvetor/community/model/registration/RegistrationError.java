package com.garvetor.community.model.registration;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of a failed registration reply.
 */
public class RegistrationError {

    @SerializedName("code")
    private Integer code;

    @SerializedName("message")
    private String message;
}
