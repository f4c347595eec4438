/*
 * Immutable event that holds one Location, set once from its constructor argument.
 */
package com.telsavel.android.viamichelinmobile.roaming.events;

import android.location.Location;

public class ForceActivateRoamingEvent {

   public final Location location;

    public ForceActivateRoamingEvent(Location lastKnowLocation) {
        this.location = lastKnowLocation;
    }
}
