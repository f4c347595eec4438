package com.mapbox.navigator

/**
 * Where the last fix stands against the route.
 */
enum class RouteState {
    INVALID,
    TRACKING,
    COMPLETE,
    OFF_ROUTE,
}
