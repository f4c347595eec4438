/*
 * Redux middleware that, on an Undo, also removes the searched address when the current route ends
 * on the Address component. It reads navigation state from the shared AppStore and dispatches
 * through that store before forwarding the Undo.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.address.RemoveAddressFromSearch
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import me.tatarka.redux.middleware.Middleware

class ToolbarButtonMiddleware(val appStore: AppStore): Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Undo with any other last route component passes straight through.
        if (action is HistoricAction.Undo && ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.Address)) {
            // This is dispatched before the Undo is forwarded.
            appStore.dispatch(RemoveAddressFromSearch())
        }
        return next.next(action);
    }

}
