/*
 * Base log record pairing a location with a type string. Subclasses choose that string.
 */
package com.garvetor.android.navigation.core.domain.logging.event;

import android.location.Location;

public class LogEvent {

    public final Location location;
    public final String type;

    public LogEvent(Location location, String type) {
        this.location = location;
        this.type = type;
    }
}
