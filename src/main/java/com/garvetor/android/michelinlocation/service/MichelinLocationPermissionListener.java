/*
 * Callback the connector calls instead of binding when fine location permission is missing.
 */
package com.garvetor.android.michelinlocation.service;

public interface MichelinLocationPermissionListener {
    void notifyPermissionDenied();
}
