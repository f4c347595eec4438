/*
 * Reduces the address bottom sheet's state for each action. The guidance launcher slice is reduced
 * first on every action, then a single if/else chain handles at most one address, favourite,
 * itinerary or hotel action by copying the state with the changed fields. Address errors and
 * removal clear the stored detail, while favourite actions move saveFavouriteState through
 * IN_PROGRESS, SUCCESS and FAIL. A fetched itinerary fills the travel time, traffic color and
 * vehicle type from its first result, using the file's duration formatter.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.viamichelinmobile.action.FavouriteAdded
import com.telsavel.android.viamichelinmobile.action.FavouriteFail
import com.telsavel.android.viamichelinmobile.action.FavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetchError
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.address.RemoveAdressAnnotation
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.AddressHotelInitialFetched
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.state.AddressDetail
import com.telsavel.android.viamichelinmobile.state.BottomSheetAddressState
import com.telsavel.android.viamichelinmobile.state.ItiToAddressState
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorMarkerNG
import me.tatarka.redux.Reducer
import com.garvetor.android.navigation.core.domain.graph.Summary
import com.telsavel.android.viamichelinmobile.ui.utils.TimeFormatter

/**
 * Stateless reducer; its only input is the action and the previous bottom sheet state.
 */
class BottomSheetAddressReducer : Reducer<Action, BottomSheetAddressState> {

    override fun reduce(action: Action, state: BottomSheetAddressState): BottomSheetAddressState {
        var state = state
        // Runs before the branches, so the guidance launcher slice is updated even when an address
        // or itinerary action also matches below.
        state = state.copy(
                guidanceLauncherButtonState = GuidanceLauncherReducer().reduce(action, state.guidanceLauncherButtonState)
        )
        if (action is AddressDetailFetched) {
            val formattedAddress: String = LocationUtils.getConcatenatedAddress(action.detailedAddress)
            // A new address detail resets saveFavouriteState to NONE, so a save result for a
            // previous address is not shown for this one.
            state = state.copy(
                    addressDetail = AddressDetail(formattedAddress,
                            action.detailedAddress),
                    saveFavouriteState = SaveFavouriteState.NONE
            )
        } else if (action is AddressDetailFetchError) {
            // Unlike removal below, an error keeps itiToAddressState as it was.
            state = state.copy(
                    addressDetail = null,
                    saveFavouriteState = SaveFavouriteState.NONE,
                    hotelList = null
            )
        } else if (action is RemoveAdressAnnotation) {
            state = state.copy(
                    addressDetail = null,
                    saveFavouriteState = SaveFavouriteState.NONE,
                    itiToAddressState = null,
                    hotelList = null
            )
        } else if (action is FavouriteInProgress) {
            // Favourite saving moves to IN_PROGRESS here and then to SUCCESS or FAIL on the next
            // two actions.
            state = state.copy(
                    saveFavouriteState = SaveFavouriteState.IN_PROGRESS
            )
        } else if (action is FavouriteAdded) {
            state = state.copy(
                    saveFavouriteState = SaveFavouriteState.SUCCESS
            )
        } else if (action is FavouriteFail) {
            state = state.copy(
                    saveFavouriteState = SaveFavouriteState.FAIL
            )
        } else if (action is ItinerariesFetched) {
            // Only the first itinerary is read; the list must hold at least one element, or
            // indexing it throws.
            val duration = action.itineraries[0]
                    .summary.let { formatItiDuration(it) }
            val trafficTime = action.itineraries[0].summary.trafficTime
            val totalTime = action.itineraries[0].summary.totalTime
            // The marker color is derived from the traffic time and total time of that same first
            // summary.
            val trafficColorMarkerNG = TrafficColorMarkerNG.getTrafficColor(trafficTime, totalTime)
            val vehicleTypeNG = action.itineraryOptionsWithSteps.itineraryOptions.vehicleType

            state = state.copy(
                    travelTimeToAddress = duration,
                    travelTimeColor = trafficColorMarkerNG,
                    itiToAddressState = ItiToAddressState.SUCCESS,
                    vehicleType = vehicleTypeNG
            )

        } else if (action is ItinerariesToAddressFetchCanceled) {
            // A cancel clears the state to null, as after removal, while an error records FAIL.
            state = state.copy(
                    itiToAddressState = null
            )
        } else if (action is ItinerariesToAddressFetchedError) {
            state = state.copy(
                    itiToAddressState = ItiToAddressState.FAIL
            )
        } else if (action is AddressHotelInitialFetched) {
            // The search result is rebuilt as a hotel result from the action's count and list,
            // then turned into a list using the action's context, filters and center.
            state = state.copy(
                    hotelList = PoiSearchResult.AddressSearchResultHotel(
                            action.result.totalCount,
                            action.result.list as List<PoiDetail.PoiDetailHotel>).buildPoiList(
                            action.ctx,
                            action.filters,
                            action.center
                            , true
                    ) as PoiList<AddressListItemHotel>
            )
        }
        // For an action matched by no branch, only the guidance launcher change from the top is
        // returned.
        return state
    }
}

/**
 * Formats the trafficTime of the summary through TimeFormatter with the "min" argument; a null
 * summary or null trafficTime gives an empty string.
 */
private fun formatItiDuration(summary: Summary?): String {
    return summary?.trafficTime?.toLong()?.let {
        TimeFormatter("min").formatSecondsToHoursAndMin(it)
    } ?: ""
}
