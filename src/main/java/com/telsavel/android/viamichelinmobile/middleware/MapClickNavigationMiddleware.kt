/*
 * Closes overlay screens when the map is tapped. It looks at the last component of the current
 * route. For PoiDetail or Traffic it undoes one navigation step. For Address it undoes one step
 * and also clears the searched address. The tap itself is always forwarded afterwards.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.address.RemoveAddressFromSearch
import com.telsavel.android.viamichelinmobile.action.map.MapClick
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.route.RouteComponent

import me.tatarka.redux.middleware.Middleware

class MapClickNavigationMiddleware(val appStore: AppStore) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        if (action is MapClick) {
            // The last route component is the screen currently on top. last() throws if the route
            // has no components.
            val currentComponent = appStore.state.navigationState.route.components.last()
            // valueOf throws IllegalArgumentException if the component name matches no
            // RouteComponent constant.
            when (RouteComponent.valueOf(currentComponent)) {
                RouteComponent.PoiDetail,
                RouteComponent.Traffic -> {
                    appStore.dispatch(HistoricAction.Undo())
                }
                RouteComponent.Address -> {
                    // The undo is dispatched first, then the address is removed from the search.
                    appStore.dispatch(HistoricAction.Undo())
                    appStore.dispatch(RemoveAddressFromSearch())
                }
                else -> {
                    // Nothing to do
                }
            }
        }

        return next.next(action)
    }
}
