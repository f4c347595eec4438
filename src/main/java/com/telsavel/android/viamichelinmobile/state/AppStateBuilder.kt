/*
 * Builds a changed AppState by copying every field of an existing one into mutable properties,
 * letting an optional closure overwrite some of them, and then assembling a new AppState from the
 * result. The closure runs once, during construction, after all properties already hold the source
 * values, so any property it leaves alone keeps its old value. build() can then be called to
 * produce the copy.
 */
package com.telsavel.android.viamichelinmobile.state

import android.location.Location
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.state.FilterType.GasStationFilter

/** @exclude */
class AppStateBuilder(appState: AppState, buildClosure: ((AppStateBuilder) -> Unit)? = null) {

    /**
     * The route is rebuilt from the source route's components, so the builder holds its own Route
     * object, while the other navigation fields are passed through as they are.
     */
    var navigationState: NavigationStateApp = NavigationStateApp(
        Route(appState.navigationState.route.components),
        appState.navigationState.changeRouteAnimated,
        appState.navigationState.routesVisited,
        appState.navigationState.isFinished,
        appState.navigationState.isModal
    )
    var homeState: HomeState = appState.homeState
    var itinerarySearchState: ItinerarySearchState? = appState.itinerarySearchState
    var locationAuthorizationState: LocationAuthorizationState =
        appState.locationAuthorizationState
    var userLocation: Location? = appState.userLocation
    var itineraryResultState: ItineraryResultState? = appState.itineraryResultState
    var toolbarButtonState: ToolbarButtonState = appState.toolbarButtonState
    var mapType: MapType = appState.mapType
    var askItineraryContext: AskItineraryContext = appState.askItineraryContext
    var itineraryProgressDialogShown: Boolean = appState.itineraryProgressDialogShown
    var currentLocationProgressDialogShown: Boolean = appState.currentLocationProgressDialogShown
    var trafficActivated: Boolean = appState.trafficActivated
    var fuelPreference: GasStationFilter? = appState.fuelPreference
    var shouldShowPoiFilterTutorial: Boolean = appState.shouldShowPoiFilterTutorial
    var shouldShowPoiDistanceTutorial: Boolean = appState.shouldShowPoiDistanceTutorial
    var shouldShowPoiHotelTutorial: Boolean = appState.shouldShowPoiHotelTutorial
    var shouldShowRoadsheetTutorial: Boolean = appState.shouldShowRoadsheetTutorial
    var shouldShowProfileTutorial : Boolean = appState.shouldShowProfileTutorial

    /**
     * This block must stay below the property initializers: Kotlin runs them in declaration order,
     * so placing it earlier would let the copied values overwrite whatever the closure assigned.
     */
    init {
        buildClosure?.invoke(this)
    }

    /**
     * Arguments are positional, so their order must follow AppState's constructor rather than the
     * declaration order above, where locationAuthorizationState comes before itineraryResultState.
     */
    fun build() = AppState(
        navigationState,
        homeState,
        itinerarySearchState,
        itineraryResultState,
        locationAuthorizationState,
        userLocation,
        toolbarButtonState,
        mapType,
        askItineraryContext,
        itineraryProgressDialogShown,
        currentLocationProgressDialogShown,
        trafficActivated,
        fuelPreference,
        shouldShowPoiFilterTutorial,
        shouldShowPoiDistanceTutorial,
        shouldShowPoiHotelTutorial,
        shouldShowRoadsheetTutorial,
        shouldShowProfileTutorial

    )

}
