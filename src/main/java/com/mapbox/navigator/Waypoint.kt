package com.mapbox.navigator

import org.maplibre.geojson.Point

/**
 * A point that a route goes through.
 */
data class Waypoint(val coordinate: Point)
