/*
 * Log event that holds a Location and a Community, and passes the location with the fixed tag
 * COMMUNITY to LogEvent.
 */
package com.garvetor.android.navigation.core.domain.logging.event;

import android.location.Location;

import com.garvetor.community.model.Community;

public class CommunityEvent extends LogEvent {

    private Community community;

    public CommunityEvent(Location location, Community community) {
        super(location, "COMMUNITY");
        this.community = community;
    }


}
