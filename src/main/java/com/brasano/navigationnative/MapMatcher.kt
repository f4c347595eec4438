/*
 * Connects the map matching interface to a native library over JNI. Every interface method is
 * external, so route setup, edge length totals and per-fix matching all run in native code, and
 * construction loads the library before calling initialize.
 */
package com.brasano.navigationnative

import com.mapbox.navigator.MapMatchOutput
import org.maplibre.geojson.Point

class MapMatcher : MapMatcherInterface {

    // Handle used by the native library
    private var peer: Long = 0

    init {
        try {
            // If the library cannot be loaded, the error is swallowed and construction still
            // succeeds.
            System.loadLibrary("native-lib")
            initialize()
        } catch (e: UnsatisfiedLinkError) {
            // Native library not available
        }
    }

    // Public API
    external override fun InitializeMapMatcher(planningSamples: Array<Point>)
    external override fun GetTotalLengthOfEdges(input: Array<Point>): Double
    external override fun GetMapMatchOutput(raw: Point, userBearing: Double, horizontalAccuracy: Double): MapMatchOutput

    // Native Interface Connections
    protected external fun initialize()
    /**
     * Kotlin uses a protected finalize() as the JVM finalizer, so garbage collection reaches
     * native code.
     */
    protected external fun finalize()
}
