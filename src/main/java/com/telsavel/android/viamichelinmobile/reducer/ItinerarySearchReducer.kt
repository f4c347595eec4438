/*
 * Reduces itinerary-search actions into a new ItinerarySearchState. The state holds the ordered
 * steps (start, any stops, destination), the pending address-search context, the itinerary options
 * with the user vehicle, and the favourite itineraries. buildGoState reads from the current
 * sub-state, or the initial state when there is none, and assigns new field values through the
 * builder's `it` for the one action type that matches. ShowSearchAddressView records whether the
 * next AddressSearchResult appends or replaces a step, and AddressSearchResult uses up that
 * context, so the two must arrive in that order. After an append or a swap, private helpers remove
 * empty intermediate steps.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.text.TextUtils
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.userinfos.vehicle.models.UserVehicle
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesForStepsCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.FavouriteItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.FetchFavouriteItinerariesFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.OnChangeVehicleType
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchDestination
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelCostWithDefaultIfNecessary
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateItiSearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateSteps
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UserUnknown
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleDeleted
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleRetrieved
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResultCanceled
import com.telsavel.android.viamichelinmobile.action.search.ClearSteps
import com.telsavel.android.viamichelinmobile.action.search.DeleteStep
import com.telsavel.android.viamichelinmobile.action.search.FavItiDeleted
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.action.search.SwapStep
import com.telsavel.android.viamichelinmobile.common.CurrentGeocodedLocation
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.itinerary.form.models.VMNUserVehicle
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AddressSearchContext
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.ItinerarySearchFavouriteState
import com.telsavel.android.viamichelinmobile.state.ItinerarySearchState
import com.telsavel.android.viamichelinmobile.state.ItinerarySearchStateBuilder

class ItinerarySearchReducer : SubStateReducer<ItinerarySearchState?>(
        rootComponent = RouteComponent.ItinerarySearch,
        subStateExtractor = AppState::itinerarySearchState) {


    /**
     * Coming back to this route keeps the existing sub-state; the initial state is used only when
     * none exists yet.
     */
    override fun buildComebackState(subStateExtractor: ItinerarySearchState?, oldRoute: Route, newRoute: Route): ItinerarySearchState {
        return subStateExtractor ?: ItinerarySearchState.initial()
    }

    override fun buildGoState(subStateExtractor: ItinerarySearchState?, action: Action): ItinerarySearchState {

        // A null sub-state becomes the initial one, so every branch below can read currentState
        // without null checks; reads come from currentState and writes go to `it`.
        val currentState = subStateExtractor ?: ItinerarySearchState.initial()
        return ItinerarySearchStateBuilder(currentState) {

            // The list is reset to exactly two steps: a current-position placeholder as start and
            // the chosen destination. Any stops already entered are dropped.
            if (action is SetItinerarySearchDestination) {
                val startingPosition = GeocodedLocation()
                startingPosition.locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                it.steps = listOf(startingPosition, action.details)
                it.addressSearchContext = AddressSearchContext.None()

            } else if (action is SetItinerarySearchOption) {
                it.vehicleTypeAppEvent = true
                // on conserve le véhicule utilisateur existant
                val vmnUserVehicle =  it.itineraryOptions.vmnUserVehicle
                it.itineraryOptions = action.options.copy()
                it.itineraryOptions.vmnUserVehicle = vmnUserVehicle

            } else if (action is UpdateFuelCostWithDefaultIfNecessary) {
                it.vehicleTypeAppEvent = true

            } else if (action is UpdateItiSearchOption) {
                it.vehicleTypeAppEvent = true
                // Unlike SetItinerarySearchOption, this replaces the options wholesale, including
                // vmnUserVehicle.
                it.itineraryOptions = action.options.copy()

            } else if (action is UpdateSteps) {
                it.steps = action.steps
                it.addressSearchContext = AddressSearchContext.None()

            } else if (action is ShowSearchAddressView) {

                val addressSearchContext = action.searchAddressContext

                // Only ReplaceStep keeps a position. OnHome and MicOnHome map to None, so a later
                // AddressSearchResult changes no step here.
                val addressSearchContextState = when (addressSearchContext) {

                    is SearchAddressContext.ReplaceStep -> AddressSearchContext.ReplaceStep(addressSearchContext.position)
                    is SearchAddressContext.AddStep -> AddressSearchContext.AddStep()
                    is SearchAddressContext.OnHome -> AddressSearchContext.None()
                    is SearchAddressContext.MicOnHome -> AddressSearchContext.None()
                }

                it.addressSearchContext = addressSearchContextState

            } else if (action is AddressSearchResult) {

                // The context comes from the state before this action. Each branch that uses it
                // resets it to None, so a second result without a new ShowSearchAddressView is
                // ignored.
                val addressSearchContext = currentState.addressSearchContext
                when (addressSearchContext) {

                    is AddressSearchContext.AddStep -> {
                        val updatedSteps = currentState.steps.toMutableList()
                        // The new location goes after the current destination. Example: [current
                        // position, blank destination] plus Lyon gives [current, blank, Lyon]. If
                        // the blank's concatenated address is empty, pruning removes it, leaving
                        // [current, Lyon].
                        updatedSteps.add(action.mtpLocation)
                        deleteEmptyPositions(updatedSteps)
                        it.steps = updatedSteps
                        it.addressSearchContext = AddressSearchContext.None()
                    }

                    is AddressSearchContext.ReplaceStep -> {
                        val updatedSteps = currentState.steps.toMutableList()
                        // Removing and inserting at the same index replaces the step in place. The
                        // position must be in 0 until size, or removeAt throws. No pruning happens
                        // here, so empty steps stay.
                        updatedSteps.removeAt(addressSearchContext.position)
                        updatedSteps.add(addressSearchContext.position, action.mtpLocation)
                        it.steps = updatedSteps
                        it.addressSearchContext = AddressSearchContext.None()
                    }

                    is AddressSearchContext.None -> {
                        // nothing
                    }
                }

            } else if (action is AddressSearchResultCanceled) {
                it.addressSearchContext = AddressSearchContext.None()

            } else if (action is ItinerariesForStepsCanceled) {
                it.addressSearchContext = AddressSearchContext.None()

            } else if (action is AskItineraries) {

                it.steps = action.itineraryOptionsWithSteps.steps
                it.addressSearchContext = AddressSearchContext.None()

            } else if (action is ClearSteps)  {
                // Resets the list to a current-position start and a blank destination;
                // addressSearchContext is left as it was.
                val startingPosition = GeocodedLocation()
                startingPosition.locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                val destinationPosition = GeocodedLocation()
                it.steps = listOf(startingPosition, destinationPosition)

            } else if (action is SwapStep) {

                // The reordered list comes whole from the action, not from the state, and is then
                // pruned of empty intermediate steps.
                val updatedSteps = action.locations.toMutableList()
                deleteEmptyPositions(updatedSteps)
                it.steps = updatedSteps

            } else if (action is DeleteStep) {

                val updatedSteps = currentState.steps.toMutableList()
                // There is no bounds check, so an out-of-range position throws. There is also no
                // minimum count, so the list can drop below two steps.
                updatedSteps.removeAt(action.position)
                it.steps = updatedSteps

            } else if (action is OnChangeVehicleType) {

                // Works on a copy of the current options rather than changing the instance held by
                // currentState.
                val itineraryOptions = currentState.itineraryOptions.copy()
                itineraryOptions.vehicleType = action.vehicleType

                // Only this branch takes the flag from the action; the other option branches set
                // it to true.
                it.vehicleTypeAppEvent = action.vehicleTypeAppEvent
                it.itineraryOptions = itineraryOptions

            } else if (action is UserVehicleRetrieved) {
                // UserVehicleRetrieved and SetUserVehicleSuccess are handled the same way: the
                // converted vehicle is stored and hasUserVehicle is set to true.
                val itineraryOptions = currentState.itineraryOptions.copy()
                itineraryOptions.vmnUserVehicle = convert(action.userVehicle)
                itineraryOptions.hasUserVehicle = true
                it.vehicleTypeAppEvent = true
                it.itineraryOptions = itineraryOptions

            } else if (action is UserVehicleDeleted) {
                val itineraryOptions = currentState.itineraryOptions.copy()
                itineraryOptions.vmnUserVehicle = null
                itineraryOptions.hasUserVehicle = false
                it.vehicleTypeAppEvent = true
                it.itineraryOptions = itineraryOptions

            } else if (action is SetUserVehicleSuccess) {
                val itineraryOptions = currentState.itineraryOptions.copy()
                itineraryOptions.vmnUserVehicle = convert(action.userVehicle)
                itineraryOptions.hasUserVehicle = true
                it.vehicleTypeAppEvent = true
                it.itineraryOptions = itineraryOptions

            } else if (action is FavouriteItinerariesFetched) {
                // The first argument is true only for UserUnknown. Of the fetch outcomes, a
                // failure gives a null list while UserUnknown gives an empty list.
                it.itinerarySearchFavouriteState =  ItinerarySearchFavouriteState(false, action.itineraries)

            } else if (action is UserUnknown) {
                it.itinerarySearchFavouriteState =  ItinerarySearchFavouriteState(true, emptyList())

            } else if (action is FetchFavouriteItinerariesFailed) {
                it.itinerarySearchFavouriteState =  ItinerarySearchFavouriteState(false, null)

            } else if (action is FavItiDeleted) {
                // This reads subStateExtractor, not currentState. When there is no state or no
                // list, itineraries stays null and the result matches a failed fetch (false,
                // null). remove drops only the first equal entry.
                val itineraries = subStateExtractor?.itinerarySearchFavouriteState?.itineraries?.toMutableList()
                itineraries?.remove(action.iti)
                it.itinerarySearchFavouriteState =  ItinerarySearchFavouriteState(false, itineraries)
            }
        }.build()
    }

    /**
     * Going back returns null for this sub-state.
     */
    override fun buildBackState(subStateExtractor: ItinerarySearchState?): ItinerarySearchState? {
        return null
    }


    /**
     * Only lists of more than two steps are pruned. The loop starts at size - 2, so the last step
     * (the destination) is never examined. Index 0 is examined, but it is kept whenever it is a
     * current position.
     */
    private fun deleteEmptyPositions(positionList: MutableList<GeocodedLocation>) {
        // s'il y a plus de 2 positions
        if (positionList.size > 2) {
            // on supprime les positions vides, hors position actuelle, sauf la dernière
            for (i in (positionList.size - 2) downTo 0) {
                val address = positionList[i]
                if (addressIsEmpty(address) && notCurrentLocation(address)) {
                    // The loop runs from the end, so a removal never shifts a step still to be
                    // checked. deletePositionAtIndex ignores indexes past the end.
                    deletePositionAtIndex(positionList, i)
                }
            }
        }
    }

    private fun deletePositionAtIndex(destinationList: MutableList<GeocodedLocation>, selectedItemPosition: Int) {

        if (selectedItemPosition < destinationList.size) {
            destinationList.removeAt(selectedItemPosition)
        }
    }


    /**
     * This is a type check against CurrentGeocodedLocation, separate from the locationType test in
     * addressIsEmpty. A step survives pruning if either marks it as the current position.
     */
    private fun notCurrentLocation(address: GeocodedLocation) = address !is CurrentGeocodedLocation

    private fun addressIsEmpty(address: GeocodedLocation): Boolean {
        // TextUtils.isEmpty is true for both a null and a "" concatenated address.
        return (TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(address)) && address.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION)
    }

     /**
      * Maps the fields one by one in the constructor's positional order: brand, model, year,
      * engine, energy type, then city, road and highway consumption.
      */
     fun convert(userVehicle: UserVehicle): VMNUserVehicle {
        return VMNUserVehicle(
                userVehicle.brand,
                userVehicle.model,
                userVehicle.year,
                userVehicle.engine,
                userVehicle.energy_type,
                userVehicle.consoCity,
                userVehicle.consoRoad,
                userVehicle.consoHighway)
    }

}
