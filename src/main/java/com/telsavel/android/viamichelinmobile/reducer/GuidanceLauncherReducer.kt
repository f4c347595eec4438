/*
 * Decides the guidance launcher button from itinerary, guidance and location actions.
 * BottomSheetItiResultReducer runs it on every action, and actions not listed below leave the
 * state as it is.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.action.StartGuidanceClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.navigation.CGUDenied
import com.telsavel.android.viamichelinmobile.state.GuidanceLauncherButtonState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import me.tatarka.redux.Reducer

class GuidanceLauncherReducer : Reducer<Action, GuidanceLauncherButtonState> {
    override fun reduce(action: Action, state: GuidanceLauncherButtonState): GuidanceLauncherButtonState {
        var newState = state

        // A click on start shows the spinner, a CGU denial brings back GPS, and a new
        // route-to-address request hides the button.
        when (action) {
            is ItinerariesToAddressRequested -> newState = GuidanceLauncherButtonState.NONE
            is SetItineraries -> newState = when (action.itineraryOptionsWithSteps.itineraryOptions.vehicleType) {
                // Pedestrian routes get no button and every other vehicle gets the GPS button, for
                // both SetItineraries and ItinerariesFetched.
                VehicleTypeNG.PEDESTRIAN -> GuidanceLauncherButtonState.NONE
                else -> GuidanceLauncherButtonState.GPS
            }
            is ItinerariesFetched -> newState = when (action.itineraryOptionsWithSteps.itineraryOptions.vehicleType) {
                VehicleTypeNG.PEDESTRIAN -> GuidanceLauncherButtonState.NONE
                else -> GuidanceLauncherButtonState.GPS
            }
            is StartGuidanceClicked -> newState = GuidanceLauncherButtonState.SPINNER
            is CGUDenied -> newState = GuidanceLauncherButtonState.GPS
            is CheckLocationSettings -> if (PermissionHelper.isLocationPermissionGrantedButImprecise(action.activity)) {
                // Location settings change the button only when permission is granted but
                // imprecise, which resets it to GPS.
                newState = GuidanceLauncherButtonState.GPS
            }
        }

        return newState
    }
}
