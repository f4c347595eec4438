/*
 * Turns actions into the itinerary result header state. On SetItineraries it builds departure and
 * arrival labels from the geocoded start and end locations, picks the marker icons for the first
 * and last step and an icon for the vehicle type, and marks the header visible. On a
 * SetRouteAction whose route ends in PoiFilter or CostView it hides the header and leaves every
 * other field as it was. Any other action returns the incoming state unchanged.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.ItineraryResultHeaderState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import me.tatarka.redux.Reducer

class ItineraryResultHeaderReducer : Reducer<Action, ItineraryResultHeaderState> {
    override fun reduce(action: Action, state: ItineraryResultHeaderState): ItineraryResultHeaderState {
        var newState = state
        if (action is SetItineraries) {
            // If the action has no start location, the label from the previous state is kept
            // rather than cleared. The arrival label below follows the same rule.
            val departureLabel: String? = action.itineraryOptionsWithSteps.startLocation?.let {
                displayAddress(it, action.application)
            } ?: state.departureLabel
            val arrivalLabel: String? = action.itineraryOptionsWithSteps.endLocation?.let {
                displayAddress(it, action.application)
            } ?: state.arrivalLabel
            // The last marker is picked from the number of steps. For example, 3 steps gives
            // ic_poi_small_c, while 0 or more than 8 steps falls back to the "a" icon.
            newState = ItineraryResultHeaderState(departureLabel,
                arrivalLabel, getStepRessource(1), getStepRessource(action.itineraryOptionsWithSteps.steps.size),
                getVehicleTypeRessource(action.itineraryOptionsWithSteps.itineraryOptions.vehicleType), true)
        } else if (action is SetRouteAction) {
            if (RoutesUtils.lastComponent(action.route) == RouteComponent.PoiFilter
                || RoutesUtils.lastComponent(action.route) == RouteComponent.CostView
            ) {
                newState = newState.copy(isItiResultHeaderVisible = false)
            }
        }
        return newState
    }

    /**
     * A null formatted address means the current-location string. Otherwise the trimmed, non-blank
     * street, city and country are joined with spaces. For example, "1 rue X", "Paris" and a null
     * country give "1 rue X Paris ", with a trailing space.
     */
    private fun displayAddress(geocodedLocation: GeocodedLocation, application: Context): String {
        val streetLabel = geocodedLocation.formattedAddress?.trim()
        var addressLabel = ""
        if (streetLabel == null) {
            addressLabel += application.getString(R.string.current_location)
        } else {
            val cityLabel = geocodedLocation.formattedCity?.trim()
            val countryLabel = geocodedLocation.countryLabel?.trim()
            if (!streetLabel.isBlank())
                addressLabel += "$streetLabel "
            if (cityLabel != null && !cityLabel.isBlank())
                addressLabel += "$cityLabel "
            if (countryLabel != null && !countryLabel.isBlank())
                addressLabel += countryLabel
        }
        return addressLabel
    }

    /**
     * A null type, CAR or any type not listed falls through to the car icon.
     */
    private fun getVehicleTypeRessource(vehicleType: VehicleTypeNG?): Int {
        var vehicleIcon = R.drawable.ic_voiture
        when (vehicleType) {
            VehicleTypeNG.PEDESTRIAN -> vehicleIcon = R.drawable.ic_pieton
            VehicleTypeNG.CYCLE -> vehicleIcon = R.drawable.ic_velo
            VehicleTypeNG.MOTORCYCLE -> vehicleIcon = R.drawable.ic_moto
            else -> {
            }
        }
        return vehicleIcon
    }

    /**
     * Steps 1 to 8 map to the icons a to h. Any other value, including 0 or 9, keeps the "a" icon.
     */
    private fun getStepRessource(step: Int): Int {
        var stepIcon = R.drawable.ic_poi_small_a
        when (step) {
            2 -> stepIcon = R.drawable.ic_poi_small_b
            3 -> stepIcon = R.drawable.ic_poi_small_c
            4 -> stepIcon = R.drawable.ic_poi_small_d
            5 -> stepIcon = R.drawable.ic_poi_small_e
            6 -> stepIcon = R.drawable.ic_poi_small_f
            7 -> stepIcon = R.drawable.ic_poi_small_g
            8 -> stepIcon = R.drawable.ic_poi_small_h
            else -> {
            }
        }
        return stepIcon
    }

}
