/*
 * Pairs an array of MapMatch results with an isTeleport flag.
 */
package com.mapbox.navigator

data class MapMatchOutput(
    val matches: Array<MapMatch>,
    val isTeleport: Boolean,
)
