package com.mapbox.navigator

/**
 * How a route's geometry is written: an encoded polyline of precision 6.
 */
enum class ActiveGuidanceGeometryEncoding {
    KPOLYLINE6,
}
