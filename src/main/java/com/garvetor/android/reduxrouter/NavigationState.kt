/*
 * Pairs a route with an animation flag; initial() gives an empty route without animation.
 */
package com.garvetor.android.reduxrouter

open class NavigationState(open val route: Route, open val changeRouteAnimated: Boolean) {

    companion object
    {
        @JvmStatic
        fun initial(): NavigationState {
            return NavigationState(Route(emptyList()), false)
        }
    }
}
