package com.telsavel.android.viamichelinmobile.middleware.poi

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.PoiDistanceTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiFilterTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayHotelTutorial
import com.telsavel.android.viamichelinmobile.action.ShouldDisplayRoadsheetTutorial
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import me.tatarka.redux.middleware.Middleware

class TutorialMiddleware(
    private val appStore: AppStore,
    private val preferencesManager: PreferencesManagerNG,
) : Middleware<Action, Action> {

    /**
     * Totals from getTotalDistance() are compared against this, so they are taken in metres.
     */
    private val ONE_HUNDRED_KM = 100_000

    /**
     * Preference updates and tutorial dispatches happen here, before the action is forwarded. The
     * action is always forwarded.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is PoiFilterTutorialDismissed -> {
                // Once tutorial was dismissed, calling this method prevent it from being displayed again.
                preferencesManager.setAlreadyDisplayedFilterTutorial()
            }
            is PoiDistanceTutorialDismissed -> {
                // Once tutorial was dismissed, calling this method prevent it from being displayed again.
                preferencesManager.setAlreadyDisplayedDistanceTutorial()
            }
            // Hotel Tutorial Part
            is PoiListSelected -> {
                // once the user selects the Hotel category after the tutorial was shown, it is not displayed again.
                if (action.poiType is PoiTypeNG.Hotel && preferencesManager.getHowManyCalculatedItiSinceFirstDisplayedHotelTutorial() > 0) {
                    preferencesManager.shouldNotReDisplayTutorialPoiHotel()
                }
            }
            // Roadsheet Tutorial
            is SetRouteAction -> {
                // once the user reaches the roadsheet after the tutorial was shown, it is not displayed again.
                if (ReduxUtils.lastComponentIs(action.route, RouteComponent.RoadSheet) &&
                    preferencesManager.getHowManyCalculatedItiSinceFirstDisplayedRoadSheetTutorial() > 0
                ) {
                    preferencesManager.shouldNotReDisplayTutorialRoadsheet()
                }
            }
            is ItinerariesFetched -> {
                for (itinerary in action.itineraries) {
                    // hotel tutorial will come up only if itinerary is bigger than 100km.
                    if (itinerary.summary.getTotalDistance() > ONE_HUNDRED_KM) {
                        // check if we don't have already changed to Hotel POIType, if so no need to display
                        // hotel tutorial.
                        val state = appStore.getState().navigationState
                        // Only while on the Address route and with Hotel not already selected.
                        if (RoutesUtils.lastComponent(state.route) == RouteComponent.Address &&
                            ReduxUtils.getPoiState(appStore.getState()).selectedPoiType !is PoiTypeNG.Hotel
                        ) {
                            if (preferencesManager.getShouldReDisplayPoiHotelTutorial()) {
                                // needed in order to dance between tutorial 1 and tutorial 2
                                val tutorialRequested = preferencesManager.getHowManyCalculatedItiSinceFirstDisplayedHotelTutorial()
                                // we increment howManyCalculatedIti so the next calculated itinerary picks the tutorial variant
                                preferencesManager.incrementHowManyCalculatedItiSinceFirstTutorialHotelDisplayed()
                                // inform reducer which hotel tutorial should be displayed.
                                appStore.dispatch(ShouldDisplayHotelTutorial(tutorialRequested == 0 || tutorialRequested == 2))
                                // we have found an itinerary bigger than 100km. display tutorial is enough.
                                break
                            }
                        }
                    }
                }
            }
            is SetItineraries -> {
                // The route and preference are checked again for each itinerary until one matches.
                for (itinerary in action.itineraries) {
                    // roadsheet tutorial only for itineraries bigger than 100km shown in itinerary detail.
                    if (itinerary.summary.getTotalDistance() > ONE_HUNDRED_KM &&
                        RoutesUtils.lastComponent(appStore.getState().navigationState.route) == RouteComponent.ItineraryDetail &&
                        preferencesManager.getShouldReDisplayRoadSheetTutorial()
                    ) {
                        // configuration of tutorial #1 / #2
                        val tutorialRequested = preferencesManager.getHowManyCalculatedItiSinceFirstDisplayedRoadSheetTutorial()
                        // increment by one for next dancing between tutorial #1 and #2
                        preferencesManager.incrementHowManyCalculatedItiSinceFirstTutorialRoadsheetDisplayed()
                        // Inform reducer that Roadsheet Tutorial should be displayed.
                        appStore.dispatch(ShouldDisplayRoadsheetTutorial(tutorialRequested == 0 || tutorialRequested == 4))
                        // we have found an itinerary bigger than 100km. display tutorial is enough.
                        break
                    }
                }
            }
        }

        // The triggering action goes on only after any tutorial action dispatched above.
        return next.next(action)
    }
}
