/*
 * Maintains the navigation history: each action yields a new NavigationStateApp holding the
 * current route, an animation flag, the list of visited routes, a flag that only an Undo with
 * empty history sets, and the modal flag. SetRouteAction pushes the current route onto the
 * history, except while modal, and Undo pops the last entry back into place. The remaining actions
 * clear or filter the history, with route matching delegated to ReduxUtils. Any action not handled
 * returns the incoming state unchanged.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.ResetRouteVisited
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.action.router.ResetRouteVisitedFrom
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import me.tatarka.redux.Reducer

class NavigationStateAppReducer : Reducer<Action, NavigationStateApp> {

    override fun reduce(action: Action, state: NavigationStateApp): NavigationStateApp {
        return when (action) {
            is HistoricAction.Undo -> {
                val previousRoute: Route
                // Undo pops the last visited route and makes it current with animation; with an
                // empty history the current route stays and dismissToParent is set to true
                // instead.
                val previousRoutes = state.routesVisited.toMutableList()
                val dismissToParent: Boolean
                if (previousRoutes.size > 0) {
                    previousRoute = previousRoutes.last()
                    previousRoutes.remove(previousRoute)
                    dismissToParent = false
                } else {
                    previousRoute = state.route
                    dismissToParent = true
                }
                // Undo always clears the modal flag, whatever the prior state.
                NavigationStateApp(previousRoute, true, previousRoutes, dismissToParent, false)
            }
            is ResetRouteVisited -> {
                // Clears the history but keeps the current route and animation flag; the modal
                // flag is true only if this action is also a SetRouteActionModal.
                NavigationStateApp(state.route, state.changeRouteAnimated, ArrayList(), false, action is SetRouteActionModal)
            }
            is SetRouteAction -> {
                if (action.route != state.route) { //on ne peut pas naviguer vers la route actuelle
                    val newRoutesVisited = state.routesVisited.toMutableList()
                    if (!state.isModal) { //si on est déjà dans une route modal on ne doit pas garder en infinity l'historique des component
                        newRoutesVisited.add(state.route)
                    }

                    // Every history entry equal to the target is dropped, so the history never
                    // lists the new current route: with current C and history [A, B], going to A
                    // gives history [B, C].
                    val routesVisitedCleaned = removeRoutesFromVisitedRoute(newRoutesVisited, action.route)
                    NavigationStateApp(action.route, action.animated, routesVisitedCleaned, false, action is SetRouteActionModal)
                } else {
                    state
                }
            }

            is RemoveRouteComponentAction -> {
                // Leaves the state untouched unless the current route or some history entry
                // matches componentToRemove by ReduxUtils.containAtLeastAtLast.
                if (stateContain(state, action.componentToRemove)) {
                    removeComponentsInNavigationState(state, action.componentToRemove)
                } else {
                    state
                }
            }

            is ResetRouteVisitedFrom -> removeFromVisitedRouteComponentsThatBeginWith(state, action)

            else -> state
        }
    }

    /**
     * Keeps the current route and modal flag but drops from the history every route for which
     * ReduxUtils.firstComponentIs is true for rootComponent; animation is turned off.
     */
    private fun removeFromVisitedRouteComponentsThatBeginWith(
        state: NavigationStateApp,
        resetRouteVisited: ResetRouteVisitedFrom
    ): NavigationStateApp {
        val routeComponentVisited = state.routesVisited.toMutableList()
        val newRoutesVisited = ArrayList<Route>()
        routeComponentVisited.forEach { route ->
            if (!ReduxUtils.firstComponentIs(route, resetRouteVisited.rootComponent)) {
                newRoutesVisited.add(route)
            }
        }
        return NavigationStateApp(state.route, false, newRoutesVisited, false, state.isModal)
    }

    /**
     * The history is scanned first and then the current route, returning at the first match.
     */
    private fun stateContain(state: NavigationStateApp, componentToSearch: Array<RouteComponent>): Boolean {
        for (otherState in state.routesVisited) {
            if (ReduxUtils.containAtLeastAtLast(otherState, componentToSearch)) {
                return true
            }
        }
        return ReduxUtils.containAtLeastAtLast(state.route, componentToSearch)
    }


    private fun removeComponentsInNavigationState(state: NavigationStateApp, componentToRemove: Array<RouteComponent>): NavigationStateApp {
        // Matching history entries are filtered out first, so any replacement for the current
        // route can come only from the surviving entries.
        val newRoutesVisited = removeComponentsFromVisitedRoute(state.routesVisited, componentToRemove)
        var newRoute = state.route
        // The last remaining history entry becomes the route and is removed from the history. When
        // no entry is left, the current route is kept.
        if (ReduxUtils.containAtLeastAtLast(state.route, componentToRemove) && newRoutesVisited.isNotEmpty()) {
            newRoute = newRoutesVisited.last().copy()
            //avoid to have the same route twice
            newRoutesVisited.remove(newRoute)
        }
        // The animation, dismissToParent and modal flags are all reset to false here, whatever the
        // prior state.
        return NavigationStateApp(newRoute, false, newRoutesVisited, false, false)
    }

    private fun removeComponentsFromVisitedRoute(routesVisited: List<Route>, componentToRemove: Array<RouteComponent>): MutableList<Route> {
        val componentsVisited = ArrayList<Route>()
        for (route in routesVisited) {
            if (!ReduxUtils.containAtLeastAtLast(route, componentToRemove)) {
                componentsVisited.add(route)
            }
        }
        return componentsVisited
    }

    /**
     * Compares with !=, that is equals, so every equal entry is removed, not just the first.
     */
    private fun removeRoutesFromVisitedRoute(routesVisited: MutableList<Route>, routeToRemove: Route): MutableList<Route> {
        val routesVisitedCleaned = ArrayList<Route>()
        for (route in routesVisited) {
            if (route != routeToRemove) {
                routesVisitedCleaned.add(route)
            }
        }
        return routesVisitedCleaned
    }
}
