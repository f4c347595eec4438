/*
 * Outcomes of a request for location permission.
 */
package com.telsavel.android.viamichelinmobile.middleware.map.location;

public enum LocationAuthorizationStatus {
    Denied,
    Granted,
    NeverAskAgain
}
