/*
 * Holds the whole app's immutable UI state for a redux-style router store whose route is a `Route`
 * of `RouteComponent`. `@Parcelize` lets the state be written to and restored from a `Parcel`.
 * `initial` builds the startup state from stored preferences and the last itinerary options. The
 * custom `equals` and `hashCode` treat `userLocation` by presence and coordinates only, so the two
 * must stay consistent whenever a property is added.
 */
package com.telsavel.android.viamichelinmobile.state

import android.content.Context
import android.location.Location
import android.os.Parcelable
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.doubleAreEquals
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.model.FuelPreference
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import kotlinx.parcelize.Parcelize

/**
 * The generated `Parcelable` code writes each constructor property, so any new property must
 * itself be parcelable. The explicit `equals` and `hashCode` below replace the ones the data class
 * would generate.
 */
@Parcelize
data class AppState(
        val navigationState: NavigationStateApp,
        val homeState: HomeState,
        val itinerarySearchState: ItinerarySearchState?,
        val itineraryResultState: ItineraryResultState?,
        val locationAuthorizationState: LocationAuthorizationState,
        val userLocation: Location?,
        val toolbarButtonState: ToolbarButtonState,
        val mapType: MapType,
        val askItineraryContext: AskItineraryContext,
        val itineraryProgressDialogShown: Boolean,
        val currentLocationProgressDialogShown: Boolean,
        val trafficActivated: Boolean,
        val fuelPreference: FilterType.GasStationFilter?,
        val shouldShowPoiFilterTutorial: Boolean,
        val shouldShowPoiDistanceTutorial: Boolean,
        val shouldShowPoiHotelTutorial: Boolean,
        val shouldShowRoadsheetTutorial: Boolean,
        val shouldShowProfileTutorial: Boolean,

        ) : Parcelable {

    companion object {
        /**
         * Lets Java callers write `AppState.initial(ctx)` without going through `Companion`.
         */
        @JvmStatic
        fun initial(ctx: Context): AppState {
            // Each call reads the preferences as currently stored, so two calls can return
            // different states after the user changes map style, traffic or tutorial flags.
            val pref = PreferencesManagerNG(ctx)
            // Startup shows the Home route with no visited routes, not modal and not animated.
            // Only the filter and distance tutorials depend on preferences; the hotel, roadsheet
            // and profile tutorials always start hidden here.
            return AppState(
                    navigationState = NavigationStateApp(
                            route = Route(RouteComponent.Home),
                            changeRouteAnimated = false,
                            routesVisited = listOf(),
                            isFinished = false,
                            isModal = false
                    ),
                    itineraryResultState = null,
                    itinerarySearchState = null,
                    homeState = HomeState.initial(ctx),
                    locationAuthorizationState = LocationAuthorizationState(
                            locationAuthorizationShown = false,
                            locationAuthorizationStatus = null,
                            checkContext = CheckLocationContext.None
                    ),
                    userLocation = null,
                    toolbarButtonState = ToolbarButtonState(
                            isOptionsMenuCreated = false,
                            addressDetail = null
                    ),
                    mapType = pref.getMapStyleFromSharedPref(),
                    askItineraryContext = AskItineraryContext.None,
                    itineraryProgressDialogShown = false,
                    currentLocationProgressDialogShown = false,
                    trafficActivated = pref.getTrafficFromSharedPref(),
                    fuelPreference = getFuelPreference(ctx),
                    shouldShowPoiFilterTutorial = !pref.getAlreadyDisplayedFilterTutorial(),
                    shouldShowPoiDistanceTutorial = !pref.getAlreadyDisplayedDistanceTutorial(),
                    shouldShowPoiHotelTutorial = false,
                    shouldShowRoadsheetTutorial = false,
                    shouldShowProfileTutorial = false
            )
        }

        /**
         * A stored fuel preference wins. If none is defined, the fuel type of the last itinerary
         * option, or the default option, is used instead.
         */
        private fun getFuelPreference(ctx: Context): FilterType.GasStationFilter? {
            return if (PreferencesManagerNG(ctx.applicationContext).isFuelPreferenceDefined())
                // `with(FuelPreference)` puts `FuelPreference` in scope as receiver so its
                // `toGasStationFilter` extension can be called. If the stored value reads back as
                // null, the result is null rather than the fallback.
                PreferencesManagerNG(ctx.applicationContext).getFuelPreference()?.let { with(FuelPreference) { it.toGasStationFilter() } }
            else {
                val optionDefined = ItineraryUtilsNG.getLastOptionOrDefault(ctx)
                optionDefined.fuelType.toGasStationFilter()
            }
        }
    }

    /**
     * Compares every property, then checks latitude and longitude with doubleAreEquals.
     * userLocation itself is only checked for presence, so its coordinates decide the match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // Safe after the class check above; the smart cast gives access to `other`'s properties.
        other as AppState

        if (navigationState != other.navigationState) return false
        if (homeState != other.homeState) return false
        if (itinerarySearchState != other.itinerarySearchState) return false
        if (itineraryResultState != other.itineraryResultState) return false
        if (locationAuthorizationState != other.locationAuthorizationState) return false
        // Ensures both locations are present or both absent before the coordinate checks, so the
        // two `doubleAreEquals` calls never compare a value against a missing one.
        if ((userLocation == null) != (other.userLocation == null)) return false
        if (toolbarButtonState != other.toolbarButtonState) return false
        if (mapType != other.mapType) return false
        if (askItineraryContext != other.askItineraryContext) return false
        if (itineraryProgressDialogShown != other.itineraryProgressDialogShown) return false
        if (currentLocationProgressDialogShown != other.currentLocationProgressDialogShown) return false
        if (trafficActivated != other.trafficActivated) return false
        if (fuelPreference != other.fuelPreference) return false
        if (shouldShowPoiFilterTutorial != other.shouldShowPoiFilterTutorial) return false
        if (shouldShowPoiDistanceTutorial != other.shouldShowPoiDistanceTutorial) return false
        if (shouldShowPoiHotelTutorial != other.shouldShowPoiHotelTutorial) return false
        if (shouldShowRoadsheetTutorial != other.shouldShowRoadsheetTutorial) return false
        if (shouldShowProfileTutorial != other.shouldShowProfileTutorial) return false
        // Only the coordinates matter: two fixes at the same latitude and longitude but with
        // different time, accuracy or altitude give equal states.
        if (!doubleAreEquals(userLocation?.latitude, other.userLocation?.latitude)) return false
        if (!doubleAreEquals(userLocation?.longitude, other.userLocation?.longitude)) return false

        return true
    }

    /**
     * Uses only the presence of `userLocation`, not its coordinates, so states that `equals`
     * accepts as equal through `doubleAreEquals` always hash the same. Every other property hashes
     * through its own `hashCode`, matching the `!=` checks in `equals`.
     */
    override fun hashCode(): Int {
        return listOf(navigationState, homeState, itinerarySearchState, itineraryResultState,
                locationAuthorizationState, userLocation == null, toolbarButtonState, mapType,
                askItineraryContext, itineraryProgressDialogShown, currentLocationProgressDialogShown,
                trafficActivated, fuelPreference, shouldShowPoiFilterTutorial, shouldShowPoiDistanceTutorial,
                shouldShowPoiHotelTutorial, shouldShowRoadsheetTutorial, shouldShowProfileTutorial).hashCode()
    }
}
