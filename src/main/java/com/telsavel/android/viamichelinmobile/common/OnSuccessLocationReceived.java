/*
 * Carries a single Location, set once in the constructor and read through its getter; it has no
 * other behaviour.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.location.Location;

public class OnSuccessLocationReceived {
    private final Location currentLocation;

    public OnSuccessLocationReceived(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }
}
