package com.garvetor.android.navigation.core.mapmatching.domain;

/**
 * Whether a location was matched on the tree, off it, or not surely either.
 */
public enum MapMatchingState {
    IN,
    OUT,
    UNCERTAIN
}
