/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.analytics.location;

import android.location.Location;

import com.urbanairship.analytics.Event;

public class LocationEvent extends Event {
    private final Location location;
    private final int updateType;
    private final int requestedAccuracy;
    private final int distance;
    private final boolean foreground;

    public LocationEvent(Location location, int updateType, int requestedAccuracy, int distance, boolean foreground) {
        this.location = location;
        this.updateType = updateType;
        this.requestedAccuracy = requestedAccuracy;
        this.distance = distance;
        this.foreground = foreground;
    }

    @Override
    public String getType() {
        return "location";
    }

    public Location getLocation() { return location; }
}
