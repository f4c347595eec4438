/*
 * Keeps the location-authorization state: whether the alert is shown, the last authorization
 * status and the check context. Each handled action builds a fresh LocationAuthorizationState,
 * takes the fields it does not set from lastState, and any other action returns lastState
 * unchanged.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowLocationAuthorizationAlert
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowRationaleTrackingDialog
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.state.LocationAuthorizationState
import me.tatarka.redux.Reducer

class LocationAuthorizationReducer : Reducer<Action, LocationAuthorizationState> {

    override fun reduce(action: Action, lastState: LocationAuthorizationState): LocationAuthorizationState {
        return when (action) {

            is CheckLocationSettings -> {
                // Only checkContext changes here; the alert flag and status are carried over.
                LocationAuthorizationState(
                        locationAuthorizationShown = lastState.locationAuthorizationShown,
                        locationAuthorizationStatus = lastState.locationAuthorizationStatus,
                        checkContext = action.checkContext)
            }

            is ShowLocationAuthorizationAlert -> {
                LocationAuthorizationState(locationAuthorizationShown = true,
                        locationAuthorizationStatus = lastState.locationAuthorizationStatus,
                        checkContext = lastState.checkContext)
            }

            is LocationAuthorizationChanged -> {
                // A status change also marks the authorization alert as no longer shown.
                LocationAuthorizationState(locationAuthorizationShown = false,
                        locationAuthorizationStatus = action.locationAuthorizationStatus,
                        checkContext = lastState.checkContext)
            }

            is ShowRationaleTrackingDialog -> {
                // The arguments are positional. The alert flag becomes false, the status is forced
                // to NeverAskAgain whatever it was, action.shown fills the third constructor
                // parameter, and checkContext is carried over.
                LocationAuthorizationState(false,
                        LocationAuthorizationStatus.NeverAskAgain,
                        action.shown,
                        lastState.checkContext)
            }

            else -> lastState

        }
    }
}
