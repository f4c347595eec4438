/*
 * Predicates on router actions, routes and navigation history, which compare the first or last
 * component string of a route with RouteComponent names. The RoutesUtils object forwards to the
 * same extension functions for callers who pass the receiver as an argument. first() and last()
 * throw NoSuchElementException when a route has no components, and the *Component functions also
 * throw when a name is not a RouteComponent.
 */
package com.telsavel.android.viamichelinmobile.route

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent.*
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp

/**
 * Only the last component is checked: ["Home"] gives true and ["Home", "PoiList"] gives false.
 */
fun Action.isActionToRouteOnEmptyHome() = this is SetRouteAction && this.route.isRouteOnEmptyHome()

/**
 * True for a SetRouteAction whose route does not start at Home, such as ["ItineraryResult",
 * "ItineraryDetail"]; false for actions of any other type.
 */
fun Action.exitHomeOrSubHome() = this is SetRouteAction && this.route.components.first() != "Home"

fun Route.isRouteOnEmptyHome() = this.components.last() == Home.name

/**
 * Checks the first component, so ["Home", "Address"] counts as being on a home route.
 */
fun Route.isRouteOnAnyHome() = this.components.first() == Home.name

/**
 * Only routes rooted at Home or ItineraryResult return true; the components after the first are
 * ignored.
 */
fun Route.isMapStateAvailable() : Boolean {
    val first = this.components.first()
    return first == Home.name || first == ItineraryResult.name
}

fun Route.lastComponent() = RouteComponent.valueOf(components.last())

fun Route.firstComponent() = RouteComponent.valueOf(components.first())

/**
 * Searches every visited route and returns true as soon as one contains the name at any position;
 * an empty history gives false.
 */
fun NavigationStateApp.hasVisited(routeComponent: RouteComponent) : Boolean {
    routesVisited.forEach { if (it.components.contains(routeComponent.name)) return true }
    return false
}

fun NavigationStateApp.hasVisitedLastly(routeComponent: RouteComponent): Boolean {
    // Only the most recent visited route is checked; an empty history, or a null components list,
    // gives false.
    val route = this.routesVisited.lastOrNull() ?: return false
    return route.components?.contains(routeComponent.name) ?: false
}

/**
 * The functions above in the form their callers use: RoutesUtils.lastComponent(route).
 */
object RoutesUtils {
    fun isActionToRouteOnEmptyHome(action: Action) = action.isActionToRouteOnEmptyHome()
    fun exitHomeOrSubHome(action: Action) = action.exitHomeOrSubHome()
    fun isRouteOnAnyHome(route: Route) = route.isRouteOnAnyHome()
    fun isMapStateAvailable(route: Route) = route.isMapStateAvailable()
    fun lastComponent(route: Route) = route.lastComponent()
    fun firstComponent(route: Route) = route.firstComponent()
    fun hasVisited(navigationState: NavigationStateApp, routeComponent: RouteComponent) = navigationState.hasVisited(routeComponent)
    fun hasVisitedLastly(navigationState: NavigationStateApp, routeComponent: RouteComponent) = navigationState.hasVisitedLastly(routeComponent)
}
