/*
 * Keeps the stored fuel preference in step with the app's actions. When the user validates changed
 * gas-station filters while a service POI type is selected, it writes the chosen fuel name, or
 * "None", straight to preferences. When itineraries are set, a user vehicle is loaded, or the
 * vehicle is synchronized, and no preference is defined yet, it turns the fuel or energy type into
 * a gas-station filter and dispatches SetFuelPreference. The state is read before the action is
 * forwarded, so the checks see the state as it was before reducers handle the action.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.vehicle.api.VehicleStorage
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.SetFuelPreference
import com.telsavel.android.viamichelinmobile.action.VehicleSynchronized
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.extract
import com.telsavel.android.viamichelinmobile.state.getName
import com.telsavel.android.viamichelinmobile.state.toGasStationFilter
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.toFuelType
import me.tatarka.redux.middleware.Middleware

class FuelPreferenceMiddleware(val appStore: AppStore, private val preferencesManager: PreferencesManagerNG, val application: Application) : Middleware<Action, Action> {

    private val TAG = "FuelPreferenceMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when{
            action is SortAndFilterValidate -> {
                // The state is read before next.next, so validated still holds the previous
                // filters. Comparing it with editing tells whether the user actually changed them.
                val poiState = ReduxUtils.appStateToPoiState(appStore.state)
                val editingGasFilters = poiState.sortAndFilterPoiState?.editing?.filter
                val validatedGasFilters = poiState.sortAndFilterPoiState?.validated?.filter
                // Nothing is written if the filters are unchanged or if another POI type is
                // selected.
                if (editingGasFilters != validatedGasFilters && poiState.selectedPoiType is PoiTypeNG.Service) {
                    when {
                        editingGasFilters.isNullOrEmpty().not() -> {
                            // If extract returns null, no preference is written even though the
                            // filters changed.
                            editingGasFilters!!.extract()?.also {
                                preferencesManager.setFuelPreference(it.getName())
                            }
                        }
                        else -> {
                            // A null or empty editing filter that differs from the validated one
                            // is stored as the literal "None".
                            preferencesManager.setFuelPreference("None")
                        }
                    }
                }
            }
            action is SetItineraries -> {
                // The itinerary's fuel type is used only while no preference is defined, so this
                // path never replaces one already stored.
                if (!preferencesManager.isFuelPreferenceDefined()) {
                    val fuelType = action.itineraryOptionsWithSteps.itineraryOptions.fuelType
                    appStore.dispatch(SetFuelPreference(fuelType.toGasStationFilter()))
                }
            }
            action is SetUserVehicleSuccess -> {
                if (!preferencesManager.isFuelPreferenceDefined()) {
                    val energyType = action.userVehicle.energy_type
                    // The vehicle's energy type is mapped to a fuel type first, then to a
                    // gas-station filter, as in the VehicleSynchronized branch.
                    appStore.dispatch(SetFuelPreference(energyType.toFuelType().toGasStationFilter()))
                }
            }
            action is VehicleSynchronized -> {
                if (!preferencesManager.isFuelPreferenceDefined()) {
                    // The vehicle is read through a subscription, so SetFuelPreference may be
                    // dispatched after this action has already gone through next. A read failure
                    // is logged and reported, and no preference is set.
                    VehicleStorage(application).userVehicle.subscribe({ userVehicle ->
                        appStore.dispatch(SetFuelPreference(userVehicle.energy_type.toFuelType().toGasStationFilter()))
                    },
                        { throwable ->
                            logErrorAndReportToCrashlytics(TAG, "Failed to get User Vehicle", throwable)
                        })
                }
            }
        }
        return next.next(action)
    }
}
