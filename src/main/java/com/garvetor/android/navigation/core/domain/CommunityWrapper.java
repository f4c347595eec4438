/*
 * Holds a community, the location it was created at and a username; the constructor keeps the
 * three references as given, and the getters return them unchanged without any null checks.
 */
package com.garvetor.android.navigation.core.domain;

import android.location.Location;

import com.garvetor.community.model.Community;

/**
 * A wrapper maintaining a link between a community and the user-created location
 */
public class CommunityWrapper {

    private Community community;
    private Location location;
    private String username;

    public CommunityWrapper(Community community, Location location, String username) {
        this.community = community;
        this.location = location;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public Community getCommunity() {
        return community;
    }

    public Location getLocation() {
        return location;
    }
}
