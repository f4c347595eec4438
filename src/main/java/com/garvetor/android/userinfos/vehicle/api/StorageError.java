/*
 * Unchecked exception that LocalVehicleStorage catches to route storage failures to its error
 * callback.
 */
package com.garvetor.android.userinfos.vehicle.api;

public class StorageError extends RuntimeException {

    public StorageError(Exception e) {
        super(e);
    }

    public StorageError(String message) {
        super(message);
    }

    public StorageError(String message, Throwable cause) {
        super(message, cause);
    }
}
