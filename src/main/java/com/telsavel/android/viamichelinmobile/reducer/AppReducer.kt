/*
 * Builds the app's root state for each dispatched action. The navigation slice is reduced first,
 * and its result decides the path. A finished navigation state returns at once with only that
 * slice replaced. RestoreState and ResetAllState each return a whole new state. Any other action
 * goes through a when that updates the flat top-level fields, held as locals, and the final
 * AppStateBuilder block asks the child reducers for their slices, passing the previous state and
 * the new route, then writes the locals back.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.location.Location
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.InjectUserLocation
import com.telsavel.android.viamichelinmobile.action.PoiDistanceTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiFilterTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiHotelTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.ProfileTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.RoadsheetTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.SetFuelPreference
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayHotelTutorial
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayProfileTutorial
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayRoadsheetTutorial
import com.telsavel.android.viamichelinmobile.action.common.ResetAllState
import com.telsavel.android.viamichelinmobile.action.common.RestoreState
import com.telsavel.android.viamichelinmobile.action.itinerary.HideItineraryError
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesForStepsCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchedError
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ResolveCurrentLocation
import com.telsavel.android.viamichelinmobile.action.map.ChangeMapType
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.AppStateBuilder
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.HomeState
import com.telsavel.android.viamichelinmobile.state.MapState
import com.telsavel.android.viamichelinmobile.state.PoiState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.ToolbarButtonState
import com.telsavel.android.viamichelinmobile.state.extract
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import me.tatarka.redux.Reducer

/**
 * Root reducer for AppState; it keeps no state of its own beyond the child reducers, so the result
 * depends only on the action and the previous state.
 */
class AppReducer : Reducer<Action, AppState> {

    /**
     * The child reducers are created once per AppReducer and reused on every reduce call.
     */
    private val navigationReducer = NavigationStateAppReducer()
    /**
     * This reducer and the next three are called through buildState or reduce in the final builder
     * block, never in the early-return paths.
     */
    private val homeStateReducer = HomeStateReducer()
    private val itinerarySearchReducer = ItinerarySearchReducer()
    private val locationAuthorizationReducer = LocationAuthorizationReducer()
    private val itineraryResultStateReducer = ItineraryResultStateReducer()
    private val toolbarButtonReducer = ToolbarButtonReducer()

    /**
     * The order matters: the navigation check comes before RestoreState and ResetAllState, so a
     * finished navigation state wins even over those two actions.
     */
    override fun reduce(action: Action, state: AppState): AppState {
        // Computed before anything else because the finished check and the child reducers' route
        // argument both depend on it; RestoreState and ResetAllState discard it.
        val newNavigationState = navigationReducer.reduce(action, state.navigationState)

        // Each local starts from the previous value, so an action the when below does not match
        // leaves that field unchanged.
        var userLocation: Location? = state.userLocation
        var mapType: MapType = state.mapType
        var askItineraryContext: AskItineraryContext = state.askItineraryContext
        var itineraryProgressDialogShown: Boolean = state.itineraryProgressDialogShown
        var currentLocationProgressDialogShown: Boolean = state.currentLocationProgressDialogShown
        var trafficActivated = state.trafficActivated
        var fuelPreference = state.fuelPreference
        var shouldShowPoiFilterTutorial = state.shouldShowPoiFilterTutorial
        var shouldShowPoiDistanceTutorial = state.shouldShowPoiDistanceTutorial
        var shouldShowPoiHotelTutorial = state.shouldShowPoiHotelTutorial
        var shouldShowRoadsheetTutorial = state.shouldShowRoadsheetTutorial
        var shouldShowProfileTutorial = state.shouldShowProfileTutorial

        // Only navigationState changes here; every other slice, including the home and search
        // slices, is carried over untouched.
        if (newNavigationState.isFinished) {
            return AppStateBuilder(state) {
                it.navigationState = newNavigationState
            }.build()
        }

        // RestoreState replaces everything with the restored state. The map is flagged as
        // resuming (its camera is an app event), and its tracking is an app event only when the
        // saved tracking mode is FOLLOW_NORTH.
        if (action is RestoreState) {
            // The restored state is returned as is apart from the two map flags; navigation and
            // child reducers are not consulted.
            return action.state.copy(
                    homeState = action.state.homeState.copy(
                        mapState = action.state.homeState.mapState.copy(
                            mapZoomOrCenterAppEvent = true,
                            userTrackingModeAppEvent = action.state.homeState.mapState.userTrackingMode == UserTrackingMode.FOLLOW_NORTH
                        )
                    )
                )
        }

        //Handle reset
        if (action is ResetAllState) {
            // Starts from a fresh initial state, then keeps only the options-menu flag, the map
            // center and visible bounds, and the POI categories from the state being reset.
            val initState = AppState.initial(action.ctx)
            // The second toolbar argument is passed as null, so only isOptionsMenuCreated survives
            // the reset.
            val toolbar = ToolbarButtonState(state.toolbarButtonState.isOptionsMenuCreated, null)


            // The home state is rebuilt from HomeState.initial, so any home fields other than map
            // center, visible bounds and POI categories go back to their initial values.
            return initState.copy(
                homeState = HomeState.initial(action.ctx).copy(
                    mapState = MapState.initial(action.ctx).copy(center = ReduxUtils.appStateToMapState(state).center,
                        visibleBounds = ReduxUtils.appStateToMapState(state).visibleBounds),
                    poiState = PoiState.initial().copy(poiCategories = ReduxUtils.appStateToPoiState(state).poiCategories)
                ),
                toolbarButtonState = toolbar
            )
        }

        // There is no else branch; unmatched actions leave every local as it was.
        when (action) {
            is InjectUserLocation -> userLocation = action.userLocation
            is ChangeMapType -> mapType = action.mapType
            is AskItineraries -> {
                askItineraryContext = action.askItineraryContext
                // This flag is set here and cleared by ItinerariesFetched,
                // ItinerariesForStepsCanceled, ItinerariesToAddressFetchedError and
                // HideItineraryError.
                itineraryProgressDialogShown = true
            }
            is ResolveCurrentLocation -> currentLocationProgressDialogShown = true
            is CurrentLocationFailed,
            is CurrentLocationFetched -> currentLocationProgressDialogShown = false
            is ItinerariesToAddressRequested -> askItineraryContext = action.askItineraryContext
            is ItinerariesForStepsCanceled,
            is ItinerariesFetched -> itineraryProgressDialogShown = false
            is ItinerariesToAddressFetchedError -> itineraryProgressDialogShown = false
            is HideItineraryError -> itineraryProgressDialogShown = false
            is TrafficTouched -> {
               // Follows the toggle value carried by the action rather than flipping the previous
               // value.
               trafficActivated = action.isChecked
            }
            is SetFuelPreference -> {
                fuelPreference = action.fuelPreference
            }
            is SortAndFilterValidate -> {
                // Reads the POI state from the previous AppState, so the filter being extracted is
                // the one being edited before this action's home state is rebuilt below.
                if (ReduxUtils.getPoiState(state).selectedPoiType is PoiTypeNG.Service) {
                    // Any null link in the chain makes the whole expression null, and that null is
                    // written into fuelPreference.
                    fuelPreference = ReduxUtils.getPoiState(state).sortAndFilterPoiState?.editing?.filter?.extract()
                }
            }
            is PoiFilterTutorialDismissed -> {
                // The five dismissed actions only ever turn their flag off; only the hotel,
                // roadsheet and profile flags can be set back to true, through the ShouldDisplay
                // actions below.
                shouldShowPoiFilterTutorial = false
            }
            is PoiDistanceTutorialDismissed -> {
                shouldShowPoiDistanceTutorial = false
            }
            is PoiHotelTutorialDismissed -> {
                shouldShowPoiHotelTutorial = false
            }
            is RoadsheetTutorialDismissed -> {
                shouldShowRoadsheetTutorial = false
            }
            is ProfileTutorialDismissed -> {
                shouldShowProfileTutorial = false
            }
            is ShouldDisplayHotelTutorial -> {
                // Takes the action's value, so it can turn the tutorial on again after a
                // dismissal.
                shouldShowPoiHotelTutorial = action.shouldDisplay
            }
            is ShouldDisplayRoadsheetTutorial -> {
                shouldShowRoadsheetTutorial = action.shouldDisplay
            }
            is ShouldDisplayProfileTutorial -> {
                shouldShowProfileTutorial = action.shouldDisplay
            }
        }

        // Starts from a copy of the previous state and overwrites every listed field.
        return AppStateBuilder(state) {
            it.navigationState = newNavigationState
            // The three buildState reducers receive the whole previous AppState and the new route,
            // so they can react to navigation changes made by this same action.
            it.homeState = homeStateReducer.buildState(state, action, newNavigationState.route)
            it.itineraryResultState = itineraryResultStateReducer.buildState(state, action, newNavigationState.route)
            it.itinerarySearchState = itinerarySearchReducer.buildState(state, action, newNavigationState.route)
            // The location authorization and toolbar reducers only see their own previous slice.
            it.locationAuthorizationState = locationAuthorizationReducer.reduce(action, state.locationAuthorizationState)
            it.userLocation = userLocation
            it.toolbarButtonState = toolbarButtonReducer.reduce(action, state.toolbarButtonState)
            it.mapType = mapType
            it.askItineraryContext = askItineraryContext
            it.itineraryProgressDialogShown = itineraryProgressDialogShown
            it.currentLocationProgressDialogShown = currentLocationProgressDialogShown

            it.trafficActivated = trafficActivated
            it.fuelPreference = fuelPreference
            it.shouldShowPoiFilterTutorial = shouldShowPoiFilterTutorial
            it.shouldShowPoiDistanceTutorial = shouldShowPoiDistanceTutorial
            it.shouldShowPoiHotelTutorial = shouldShowPoiHotelTutorial
            it.shouldShowRoadsheetTutorial = shouldShowRoadsheetTutorial
            it.shouldShowProfileTutorial = shouldShowProfileTutorial
        }.build()
    }
}
