/*
 * Builds an APIFrontException from the message, then stores the server's numeric error code in the
 * inherited errorCode field.
 */
package com.telsavel.android.viamichelinmobile.network.exception;

import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

public class VMAPIFrontException extends APIFrontException {
    
    public VMAPIFrontException(int errorCode, String errorDefaultMessage) {
        super(errorDefaultMessage);
        this.errorCode = errorCode;
    }
}
