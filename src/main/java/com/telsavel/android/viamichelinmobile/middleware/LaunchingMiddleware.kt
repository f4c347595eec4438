/*
 * Handles the answer to the location permission request. It saves a geolocation flag to static
 * preferences, then starts the launch flow on the action's activity. The action is then passed
 * down the chain. Other actions pass through untouched.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingLifeCycle
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus

import me.tatarka.redux.middleware.Middleware

class LaunchingMiddleware(
    val appStore: AppStore,
    val application: Application
) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Static preferences
        val preferences = StaticPreferencesManager(application)
        // Location permission
        if (action is LocationAuthorizationChanged) {
            // Granted and NeverAskAgain both store true, and Denied stores false. Any other status
            // stores nothing but still reaches the launch flow below.
            when (action.locationAuthorizationStatus) {
                LocationAuthorizationStatus.Granted -> {
                    preferences.setGeolocAcceptedOrNeverAgain(true)
                }
                LocationAuthorizationStatus.Denied -> {
                    preferences.setGeolocAcceptedOrNeverAgain(false)
                }
                LocationAuthorizationStatus.NeverAskAgain -> {
                    preferences.setGeolocAcceptedOrNeverAgain(true)
                }
                else -> {
                }
            }
            // Runs for every LocationAuthorizationChanged, whatever its status. action.activity
            // must be a MainActivity, or the cast throws ClassCastException.
            LaunchingLifeCycle(action.activity, appStore).launchFlow(action.activity as MainActivity)
        }
        // The launch flow has already started when the action reaches the later middlewares and
        // the reducers.
        return next.next(action)
    }
}
