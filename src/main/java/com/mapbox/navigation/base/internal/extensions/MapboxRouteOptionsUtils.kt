package com.mapbox.navigation.base.internal.extensions

import com.brasano.api.direction.models.DirectionGeometry
import com.brasano.api.direction.models.DirectionOverview
import com.brasano.api.direction.models.RouteOptions

/**
 * Route options that guidance needs.
 */
object MapboxRouteOptionsUtils {

    /**
     * The directions service that routes are asked from by default; a setting, so that another
     * server can stand in for it.
     */
    @JvmStatic
    var baseUrl = "https://api.directions.example"

    /**
     * The options for guiding along a route already computed: the route identifier makes the
     * service give back that route, with the steps, geometry and annotations that guidance reads
     * and, with speed reduction on, the durations at reduced speed.
     */
    @JvmStatic
    fun buildRouteOptionsForNavigation(
        routeOptions: RouteOptions,
        routeIdentifier: String,
        speedReduction: Boolean,
    ): RouteOptions {
        return routeOptions.applyDefaultParams().copy(
            routeIdentifier = routeIdentifier,
            steps = true,
            adaptations = speedReduction,
        )
    }
}

/**
 * The defaults of a guidance request: the service's base URL unless one is set, full geometry,
 * steps, no alternatives.
 */
fun RouteOptions.applyDefaultParams(): RouteOptions {
    return copy(
        baseUrl = baseUrl.ifEmpty { MapboxRouteOptionsUtils.baseUrl },
        geometries = geometries ?: DirectionGeometry.GEOMETRY_POLYLINE6.raw,
        overview = overview ?: DirectionOverview.OVERVIEW_FULL,
        steps = steps ?: true,
        alternatives = alternatives ?: false,
    )
}
