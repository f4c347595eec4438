/*
 * Starts and stops a single RealUserLocationInjector as navigation and lifecycle actions pass
 * through. Routing to the empty home screen, a granted location permission, or a satisfied GPS
 * setting starts it. Leaving home stops it. HomeFragment lifecycle events stop it on ON_STOP and
 * restart it on ON_START while a home route is current. Both checks run before the action is
 * forwarded, so they read the store state from before the action is reduced.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingStatus
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingsChanged
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.middleware.map.location.RealUserLocationInjector
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.ui.home.HomeFragment

import me.tatarka.redux.middleware.Middleware

class LocationInjectorMiddleware(
    val application: Application,
    val appStore: AppStore
) : Middleware<Action, Action> {

    /**
     * Created together with the middleware from the application context and the store. It is
     * private and is not reassigned in this class.
     */
    private var realUserLocationInjector: RealUserLocationInjector? =
        RealUserLocationInjector(application.applicationContext, appStore)

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Navigation checks run before lifecycle checks. A given action normally matches only one
        // of them.
        enableInjectorOnHomeScreen(action)
        disableInjectorInBackground(action)
        return next.next(action)
    }

    private fun enableInjectorOnHomeScreen(action: Action) {
        // An authorization or GPS action starts the injector even when the current route is not
        // home.
        if (RoutesUtils.isActionToRouteOnEmptyHome(action) || isActionAllowedAuthorization(action)) {
            realUserLocationInjector?.start()
        }

        // Evaluated after the start check. An action that both routes to empty home and exits home
        // or a sub-home would end up stopped.
        if (RoutesUtils.exitHomeOrSubHome(action)) {
            realUserLocationInjector?.stop()
        }
    }

    private fun disableInjectorInBackground(action: Action) {
        val lifeCycleEvent = action as? LifeCycleAction
        // Only lifecycle actions whose source is a HomeFragment qualify. The safe cast yields null
        // for every other action, and the is-check then fails.
        if (lifeCycleEvent?.activityOrFragment is HomeFragment) {
            val event = lifeCycleEvent?.event
            if (event == LifeCycleEvent.ON_STOP) {
                realUserLocationInjector?.stop()
            }
            // The route read here is the one current before this action is reduced. The injector
            // restarts only if that route is one of the home routes.
            if (event == LifeCycleEvent.ON_START && RoutesUtils.isRouteOnAnyHome(appStore.state.navigationState.route)) {
                realUserLocationInjector?.start()
            }
        }
    }

    /**
     * The authorization counts only when it is Granted. The GPS setting counts only when it is
     * GPSSettingSatisfied. Every other action type yields false.
     */
    private fun isActionAllowedAuthorization(action: Action): Boolean {
        return when (action) {
            is LocationAuthorizationChanged -> action.locationAuthorizationStatus == LocationAuthorizationStatus.Granted
            is GpsSettingsChanged -> action.gpsSettingStatus == GpsSettingStatus.GPSSettingSatisfied
            else -> false
        }
    }
}
