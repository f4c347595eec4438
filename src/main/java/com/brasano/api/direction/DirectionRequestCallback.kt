/*
 * Receives the result of a route request through three callbacks: ready routes with their
 * waypoints, a cancellation, or a failure carrying a DirectionsErrorException.
 */
package com.brasano.api.direction

import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint

interface DirectionRequestCallback {
    fun onRouteReady(routes: List<DirectionsRoute>, waypoints: List<DirectionsWaypoint>)

    fun onRouteRequestCanceled()

    fun onRouteRequestFailure(directionErrorException: DirectionsErrorException)
}
