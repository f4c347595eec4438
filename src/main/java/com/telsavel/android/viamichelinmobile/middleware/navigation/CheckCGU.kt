/*
 * Gates the start of guidance on acceptance of the CGU, read from preferences. If the CGU has been
 * accepted, it dispatches a location-settings check tagged as coming from the start button.
 * Otherwise it pushes the CGU screen as a modal on top of the current navigation route.
 */
package com.telsavel.android.viamichelinmobile.middleware.navigation

import androidx.activity.ComponentActivity
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext

fun launchGuidanceIfCGUAccepted(
    preferencesManager: PreferencesManagerNG,
    store: AppStore,
    activity: ComponentActivity,
) {
    if (preferencesManager.hasAcceptedCgu()) {
        store.dispatch(CheckLocationSettings(activity, CheckLocationContext.StartButton))
    } else {
        // Builds the new route from every component of the current route, in order, and appends
        // CGU last. For example, a route of [A, B] becomes [A, B, CGU].
        val route = Route(
            *store.state.navigationState.route.components.toTypedArray(),
            RouteComponent.CGU
        )
        store.dispatch(SetRouteActionModal(route, false))
    }
}
