/*
 * Saves the app state into a Bundle and restores it, moving the itinerary polylines, roadsheets
 * and HTML content out of the parcel and into PreferencesManagerNG. On save, the home and
 * itinerary map states have their polylines emptied and both app event flags set to true, and the
 * itinerary bottom sheet loses its roadsheets and HTML. Only the itinerary values are written to
 * preferences. On restore, those values are read back and merged in when the route starts at or
 * has visited ItineraryResult, and clearState() is called whenever a parcel was found, so one save
 * feeds at most one restore.
 */
package com.telsavel.android.viamichelinmobile.state

import android.content.Context
import android.os.Bundle
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils

internal class AppStateBundleSaver(val ctx: Context) {

    fun saveInstanceState(state: AppState, bundle: Bundle) {
        val appState = AppStateBuilder(state) {
            it.homeState = HomeStateBuilder(state.homeState) {
                it.mapState = copyMapStateWithAppEventAndClearPolyline(state.homeState.mapState)
            }.build()
            // This is null when there is no itinerary result; then nothing is written to
            // preferences and the field stays null in the saved state.
            it.itineraryResultState = state.itineraryResultState?.let { itineraryResultState ->
                val polylines = itineraryResultState.mapState.encodedPolylineAndTrafficList
                val roadsheet = itineraryResultState.bottomSheetItineraryState.roadsheets
                val htmlContentReste =
                    itineraryResultState.bottomSheetItineraryState.htmlContent

                // save polylines and roadsheet to the shared preferences
                with(PreferencesManagerNG(ctx)) {
                    setEncodedPolylineAndTrafficList(polylines)
                    setRoadsheet(roadsheet)
                    setHtmlContent(htmlContentReste)
                }
                itineraryResultState.copy(
                    mapState = copyMapStateWithAppEventAndClearPolyline(itineraryResultState.mapState),
                    bottomSheetItineraryState = copyBottomSheetItiResultStateAndClearRoadsheet(
                        itineraryResultState.bottomSheetItineraryState
                    )
                )
            }
        }.build()
        bundle.putParcelable(APPSTATE, appState)
    }

    fun restoreInstanceState(bundle: Bundle?): AppState? {
        val appState = bundle?.getParcelable<AppState>(APPSTATE)

        if (appState != null) {
            val prefManger = PreferencesManagerNG(ctx)

            // Only these routes read the stored itinerary data, and the !! below requires
            // itineraryResultState to be non-null on this path; a null value there throws.
            if (ReduxUtils.firstComponentIs(appState.navigationState.route, RouteComponent.ItineraryResult) ||
                    RoutesUtils.hasVisited(appState.navigationState, RouteComponent.ItineraryResult)) {
                val encodedPolylineAndTrafficList = prefManger.getEncodedPolylineAndTrafficListFromSharedPref()
                val roadsheet = prefManger.getRoadsheetFromSharedPref()
                val htmlContent = prefManger.getHtmlContentFromSharedPref()

                prefManger.clearState()
                return AppStateBuilder(appState) {
                    // Polylines are always taken from preferences, while roadsheets and HTML are
                    // taken only when the stored roadsheet is non-empty. For example, an empty
                    // stored list keeps the parcel's emptied roadsheets and null HTML.
                    it.itineraryResultState = appState.itineraryResultState!!.let {
                        it.copy(
                            mapState = it.mapState.copy(encodedPolylineAndTrafficList = encodedPolylineAndTrafficList),
                            bottomSheetItineraryState = it.bottomSheetItineraryState.copy(
                                roadsheets = if (roadsheet.isNotEmpty()) roadsheet else it.bottomSheetItineraryState.roadsheets,
                                htmlContent = if (roadsheet.isNotEmpty()) htmlContent else it.bottomSheetItineraryState.htmlContent
                            )
                        )
                    }
                }.build()
            }

            prefManger.clearState()
        }

        return appState
    }

    private fun copyMapStateWithAppEventAndClearPolyline(mapState: MapState): MapState {
        return MapStateBuilder(mapState) {
            it.mapZoomOrCenterAppEvent = true
            it.userTrackingModeAppEvent = true
            it.encodedPolylineAndTrafficList = HashMap()
        }.build()
    }

    private fun copyBottomSheetItiResultStateAndClearRoadsheet(bottomSheetItineraryState: BottomSheetItineraryState): BottomSheetItineraryState {
        return bottomSheetItineraryState.copy(
            roadsheets = arrayListOf(),
            htmlContent = null
        )
    }
}
