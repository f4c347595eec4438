package com.brasano.navigationnative

import androidx.annotation.Keep
import com.mapbox.navigator.MapMatchOutput
import org.maplibre.geojson.Point

@Keep
interface MapMatcherInterface {
    /**
     * Initialize map matcher with planningSamples (Route Geometry)
     * @param planningSamples Route geometry samples
     */

    fun InitializeMapMatcher(planningSamples: Array<Point>)

    /**
     * Get the total length of the input route geometry
     */

    fun GetTotalLengthOfEdges(input: Array<Point>): Double

    /**
     * Map matched output based on user location with respect to the planned route.
     * @param raw User location
     * @param userBearing User bearing
     * @param horizontalAccuracy Horizontal accuracy of the user location
     */
    fun GetMapMatchOutput(raw: Point, userBearing: Double, horizontalAccuracy: Double): MapMatchOutput
}
