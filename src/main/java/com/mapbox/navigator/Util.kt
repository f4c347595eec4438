/*
 * Exposes point geometry and degree–radian conversion implemented in native code, loading
 * native-lib and running native initialize whenever a Util is constructed.
 */
package com.mapbox.navigator

import org.maplibre.geojson.Point

class Util {
    private var peer: Long = 0
    external fun getPointOnEdge(
        basePoint: Point,
        endPoint: Point,
        percentage: Double,
    ): Point

    external fun findPointAtDistanceFrom(
        startPoint: Point,
        initialBearingRadians: Double,
        distanceKilometres: Double,
    ): Point

    external fun degreesToRadians(degrees: Double): Double

    external fun radiansToDegrees(radians: Double): Double

    protected external fun initialize()

    protected external fun finalize()

    /**
     * A failure to load the library is caught and ignored, leaving initialize uncalled.
     */
    init {
        try {
            System.loadLibrary("native-lib")
            initialize()
        } catch (error: UnsatisfiedLinkError) {
        }
    }
}
